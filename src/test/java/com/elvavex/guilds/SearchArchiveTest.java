package com.elvavex.guilds;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.search.cache.SearchArchive;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline search: SearchArchive keeps the Sites of search replies, then filters and sorts them. */
public class SearchArchiveTest extends AppTest {

    @Test
    public void searchReplySitesAreSearchedOffline() {
        List<SearchItems> reply = AppTest.<SearchResponseMetaDataModel>call(
                cb -> ApiManager.getInstance().search(new SearchRequest(), cb)).body().data;
        Set<Integer> sites = new TreeSet<>();
        for (SearchItems i : reply)
            if (i.type.equals("Site"))
                sites.add(i.id);
        assertTrue(sites.size() > 0 && sites.size() < reply.size());
        save(reply.toArray(new SearchItems[0]));
        assertEquals(sites, new TreeSet<>(ids(SearchArchive.getInstance().setPageSize(100))));
    }

    @Test
    public void filtersMatchFeatureGroupsCategoriesAndKeyword() {
        save(A, B, C, EVENT);
        SearchArchive s = SearchArchive.getInstance().setPageSize(10);
        assertEquals(asList(102, 103, 101), ids(s));
        assertEquals(asList(101), ids(s.setFeatureFilter(asList(asList(1)))));
        assertEquals(asList(102, 101), ids(s.setFeatureFilter(asList(asList(1, 2)))));
        assertEquals(asList(102), ids(s.setFeatureFilter(asList(asList(1, 2), asList(3)))));
        assertEquals(asList(103), ids(s.setFeatureFilter(asList(asList(12)))));
        s.setFeatureFilter(null);
        assertEquals(asList(102, 101), ids(s.setCategoryFilter(asList(8, 10))));
        assertEquals(asList(102), ids(s.setSubCategoryFilter(asList(71, 116))));
        assertEquals(asList(102, 103), ids(s.setCategoryFilter(null).setSubCategoryFilter(null).setObjectKeyword("House")));
        assertEquals(asList(103), ids(s.setFeatureFilter(asList(asList(12))).setCategoryFilter(asList(14))));
    }

    @Test
    public void sortModesAscendingDistanceFromLastLocationAndRowsUpdated() {
        save(A, B, C);
        SearchArchive s = SearchArchive.getInstance().setPageSize(10);
        assertEquals(asList(102, 103, 101), ids(s.setSortMode(0)));
        assertEquals(asList(103, 101, 102), ids(s.setSortMode(1)));
        assertEquals(asList(101, 103, 102), ids(s.setSortMode(2)));
        assertEquals(asList(101, 102, 103), ids(s.setSortMode(3)));
        assertEquals(asList(101, 103, 102), ids(s.setSortMode(5)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(2.9);
        at.setLongitude(2.9);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
        assertEquals(asList(103, 101, 102), ids(s));
        assertEquals(asList(103), ids(s.setSortMode(0).setOffset(1).setPageSize(1)));
        AtomicBoolean called = new AtomicBoolean();
        s.setSortMode(4).search(r -> called.set(true));
        save(item(101, "Site", "Rose Garden Two", 9, 50, 10, 1, 1, "[1]", "+8+", "+57+"));
        assertEquals(asList(102, 103, 101), ids(s.setSortMode(0).setOffset(0).setPageSize(10)));
        assertEquals(asList(103, 102, 101), ids(s.setSortMode(1)));
        assertFalse(called.get());
    }

    static final SearchItems A = item(101, "Site", "Rose Garden", 3, 5, 10, 1, 1, "[1,5]", "+8+", "+57+");
    static final SearchItems B = item(102, "Site", "Tea House", 1, 9, 30, 2, 5, "[2,3]", "+10+", "+71+");
    static final SearchItems C = item(103, "Site", "Kebab House", 2, 1, 20, 3, 3, "[12,3]", "+14+", "+116+");
    static final SearchItems EVENT = item(104, "Event", "Tea Night", 1, 1, 1, 1, 5, "[1,2,3]", "+10+", "+71+");

    static SearchItems item(int id, String type, String title, int day, int likes, int views, int comments,
                            double at, String features, String cat, String sub) {
        return new Gson().fromJson("{id:" + id + ",type:" + type + ",title:'" + title + "',lastUpdate:'2016-01-0" + day
                + "T10:00:00',likeCount:" + likes + ",viewCount:" + views + ",commentCount:" + comments
                + ",rate:'4',geoLocation:{latitude:" + at + ",longitude:" + at + "},featureValueIds:" + features
                + ",categoryIds:'" + cat + "',subCategoryIds:'" + sub + "'}", SearchItems.class);
    }

    static void save(SearchItems... items) {
        AtomicBoolean done = new AtomicBoolean();
        SearchArchive.getInstance().saveItems(Arrays.asList(items), r -> done.set(true));
        await(done::get);
    }

    static List<Integer> ids(SearchArchive archive) {
        List<List<SearchItems>> out = new ArrayList<>();
        archive.search(out::add);
        await(() -> !out.isEmpty());
        List<Integer> ids = new ArrayList<>();
        for (SearchItems i : out.get(0))
            ids.add(i.id);
        return ids;
    }
}
