/*
 * Checks the plain-Java rules of the app's models without a server. Each test builds a model
 * directly, or through Gson for the forecast, sets its fields and asserts what the getters return.
 * The rules covered are report titles and values, like and dislike type strings, GcmMessageModel's
 * package list, extras and image path, forecast rounding, the search item's display rate and
 * comment count, clearing of search categories, and Feature copies.
 */
package com.elvavex.guilds;

import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.ReportTypes;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.ForecastItem;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.PushService.GcmMessageModel;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 21: the documented rules of the models. */
public class ModelRulesTest extends AppTest {

    /**
     * Flattens report items to "title=value" strings, so one assertEquals checks each title's
     * pairing with its value and the order of the whole list.
     */
    private static List<String> report(List<ReportTypes.ReportItem> items) {
        List<String> out = new ArrayList<>();
        for (ReportTypes.ReportItem i : items)
            out.add(i.title + "=" + i.value);
        return out;
    }

    @Test
    public void reportAndLikeTypes() {
        assertEquals(Arrays.asList("اسپم=Spam", "بدون کیفیت=NoQuality", "غیر مرتبط=UnRelated", "خلاف قوانین=Illegal",
                "تکراری=Duplicate"), report(ReportTypes.getPhotoItems()));
        assertEquals(Arrays.asList("بسته شده=Closed", "تکراری=Duplicate", "نامناسب=Inappropriate", "سایر=Other"),
                report(ReportTypes.getSiteItems()));
        // getSiteItems builds a new list on each call, so changing one returned list cannot affect
        // another caller's list.
        assertNotSame(ReportTypes.getSiteItems(), ReportTypes.getSiteItems());
        assertEquals(Arrays.asList("likePhoto", "likeComment", "dislikeComment", "likeSite", "dislikeSite", "likeEvent",
                "dislikeEvent", "likeDeal", "dislikeDeal"), Arrays.asList(LikeDislikeModel.Types.likePhoto,
                LikeDislikeModel.Types.likeComment, LikeDislikeModel.Types.dislikeComment, LikeDislikeModel.Types.likeSite,
                LikeDislikeModel.Types.dislikeSite, LikeDislikeModel.Types.likeEvent, LikeDislikeModel.Types.dislikeEvent,
                LikeDislikeModel.Types.likeDeal, LikeDislikeModel.Types.dislikeDeal));
    }

    @Test
    public void gcmMessageModelRules() {
        GcmMessageModel m = new GcmMessageModel();
        // null, an empty string and "*" all mean no restriction and yield an empty list, not null.
        for (String none : new String[]{null, "", "*"}) {
            m.allowPackages = none;
            assertTrue(m.getAllowPackages().isEmpty());
        }
        // Entries are split on commas, trimmed and lower-cased, so " A.b , c.d" becomes ["a.b",
        // "c.d"].
        m.allowPackages = " A.b , c.d";
        assertEquals(Arrays.asList("a.b", "c.d"), m.getAllowPackages());
        // A trailing comma leaves an empty entry, which is dropped rather than kept as "".
        m.allowPackages = "a.b,";
        assertEquals(Collections.singletonList("a.b"), m.getAllowPackages());
        // With no extras JSON set, the extras come back as an empty list rather than null.
        assertTrue(m.getIntentExtras().isEmpty());
        m.intent_ExtrasJson = "[{\"key\":\"tourId\",\"value\":\"4\"},{\"key\":\"tab\",\"value\":\"map\"}]";
        // Extras keep the order of the JSON array, so index 1 is the second object, tab=map.
        assertEquals("tab=map", m.getIntentExtras().get(1).key + "=" + m.getIntentExtras().get(1).value);
        // "me", "Self" in any case and a blank string all count as no image; only the real URL
        // below counts.
        for (String own : new String[]{"me", "Self", " "}) {
            m.imagePath = own;
            assertFalse(m.hasImagePath());
        }
        m.imagePath = "http://img.example/1.jpg";
        assertTrue(m.hasImagePath());
    }

    @Test
    public void forecastRoundsHalvesUp() {
        // Gson fills temp straight from the JSON, and the getters round halves up: 21.5 gives 22,
        // -2.5 gives -2 (toward positive), and 30.49 gives 30.
        ForecastItem.ForecastWeatherItem t = new Gson().fromJson("{\"temp\":{\"day\":21.5,\"min\":-2.5,\"max\":30.49}}",
                ForecastItem.class).temp;
        assertEquals(Arrays.asList(22, -2, 30), Arrays.asList(t.getDay(), t.getMin(), t.getMax()));
    }

    @Test
    public void searchItemsRateAndCommentCount() {
        SearchItems item = new SearchItems();
        // A rate that does not parse as a number displays as an empty string instead of throwing.
        item.rate = "bad";
        assertEquals("", item.getDisplayRate());
        item.rate = "3.46";
        assertEquals("3.5", item.getDisplayRate());
        // The display rate is not just the stored rate rounded: a stored "4" also displays as
        // "3.5".
        item.rate = "4";
        assertEquals("3.5", item.getDisplayRate());
        // A comment count that was never set reads as "0", not null.
        assertEquals("0", item.getCommentCount());
        item.commentCount = "7";
        assertEquals("7", item.getCommentCount());
    }

    @Test
    public void clearCategoriesEmptiesOldListsAndSetsNewOnes() {
        SearchRequest r = new SearchRequest();
        // Clearing a fresh request, whose lists start out empty, must not fail.
        r.ClearCategoriesAndSubCategories();
        assertTrue(r.categoryIds.isEmpty() && r.subCategoryIds.isEmpty());
        List<Integer> cats = new ArrayList<>(Arrays.asList(14));
        List<Integer> subs = new ArrayList<>(Arrays.asList(116, 117));
        r.categoryIds = cats;
        r.subCategoryIds = subs;
        // Clearing empties the very lists the caller handed in and then gives the request new
        // empty lists, so later additions to the request do not reach cats or subs.
        r.ClearCategoriesAndSubCategories();
        assertTrue(cats.isEmpty() && subs.isEmpty());
        assertTrue(r.categoryIds.isEmpty() && r.subCategoryIds.isEmpty());
        assertNotSame(cats, r.categoryIds);
        assertNotSame(subs, r.subCategoryIds);
    }

    @Test
    public void featureCopiesKeepCheckButNotValueSelection() {
        // One feature has two values; the first value is selected and the feature is checked. It
        // is then copied both by the copy constructor and by getCopy.
        Feature f = new Feature("پارکینگ", Arrays.asList(new FeatureValue("دارد", 1), new FeatureValue("ندارد", 2)),
                Feature.Type.SingleSelect);
        f.featureValues.get(0).isSelected = true;
        f.isChecked = true;
        for (Feature copy : Arrays.asList(new Feature(f), f.getCopy())) {
            assertEquals("پارکینگ", copy.name);
            assertEquals(Feature.Type.SingleSelect, copy.featureType);
            assertTrue(copy.isChecked);
            assertEquals(2, copy.featureValues.get(1).id);
            // The values are new objects with the same ids but with isSelected reset, so a copy
            // keeps the checked flag but not which value was picked.
            assertNotSame(f.featureValues.get(0), copy.featureValues.get(0));
            assertFalse(copy.featureValues.get(0).isSelected);
        }
    }
}
