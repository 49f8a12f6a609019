/*
 * Tests CategoryCache, FavoriteList and OfflineAddressCache against the test server.
 * CategoryCache's saved date is read straight from its SharedPreferences file, and ApiManager's
 * API is wrapped in a counting proxy so the first calls fail. PlacesTest's result helper turns the
 * callback-style loads and saves into returned values.
 */
package com.elvavex.guilds;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.CategoryModel;
import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.elvavex.guilds.categorycache.CategoryCache;
import com.elvavex.guilds.data.FavoriteList;
import com.elvavex.guilds.data.OfflineAddressCache;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


import static com.elvavex.guilds.PlacesTest.archive;
import static com.elvavex.guilds.PlacesTest.result;
import static com.elvavex.guilds.PlacesTest.site;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Category cache, favourites and the offline address tree. */
public class CachesTest extends AppTest {

    @Test
    public void categoryCacheDownloadsWhenMissingAndKeepsSavedCategories() {
        // With no saved date, refreshCategory downloads; the date preference turning non-empty
        // marks the save as done.
        CategoryCache.getInstance().refreshCategory();
        await(() -> !date().isEmpty());
        List<String> titles = new ArrayList<>();
        // The expected titles come from the server's own category records, in their order.
        for (JsonElement c : server.records("categories"))
            titles.add(c.getAsJsonObject().get("title").getAsString());
        assertEquals(titles, titles(loaded()));
        CategoryModel mine = new CategoryModel();
        mine.categories = new ArrayList<>();
        mine.categories.add(new CategoryModel.Category());
        mine.categories.get(0).title = "Mine";
        // saveCategory hands back the saved model, and a later load returns only that model,
        // replacing the downloaded list.
        assertEquals(mine, result(cb -> CategoryCache.getInstance().saveCategory(mine, cb::accept)));
        assertEquals(asList("Mine"), titles(loaded()));
    }

    @Test
    public void categoryCacheDownloadsOnlyWhenStaleAndRetriesWhileConnected() {
        // The first two API calls fail, so a connected refresh must retry until the third call
        // succeeds.
        AtomicInteger calls = failFirst(2);
        CategoryCache.getInstance().refreshCategory();
        await(() -> !date().isEmpty());
        // Three calls: two failures and one success.
        assertEquals(3, calls.get());
        // A date 9 days old counts as fresh, so refresh makes no call; 11 days counts as stale and
        // makes a fourth call. The cutoff lies between the two.
        age(9);
        CategoryCache.getInstance().refreshCategory();
        loaded();
        assertEquals(3, calls.get());
        String old = age(11);
        CategoryCache.getInstance().refreshCategory();
        // Waits until the stored date differs from the aged one, which means the new download was
        // saved.
        await(() -> !date().equals(old));
        assertEquals(4, calls.get());

        // Clearing the file removes the date, so the next refresh wants a download again.
        prefs().edit().clear().commit();
        disconnect();
        AtomicInteger offline = failFirst(2);
        // Offline, refresh tries once and does not retry: after half a second only one call is
        // counted and no date is saved.
        CategoryCache.getInstance().refreshCategory();
        long start = System.currentTimeMillis();
        // A fixed 500 ms of looper pumping; a retry scheduled later than that would not be seen.
        await(() -> System.currentTimeMillis() - start > 500);
        assertEquals(1, offline.get());
        assertEquals("", date());
    }

    @Test
    public void favouritesKeptAcrossRestartsWithoutDuplicatesAndLoadedInOrder() {
        // Adding 2/Site twice checks that duplicates are ignored. 3/Site is added and then
        // removed. The key is the (id, type) pair, since 1/Site stays absent though 1/Event
        // exists.
        FavoriteList.getInstance().addItem(2, "Site");
        FavoriteList.getInstance().addItem(1, "Event");
        FavoriteList.getInstance().addItem(2, "Site");
        FavoriteList.getInstance().addItem(3, "Site");
        FavoriteList.getInstance().removeItem(3, "Site");
        // Dropping the singleton makes getInstance reload, which proves the items were persisted
        // and not only held in memory.
        ReflectionHelpers.setStaticField(FavoriteList.class, "instance", null);
        FavoriteList list = FavoriteList.getInstance();
        assertEquals(2, list.getItems().size());
        assertTrue(list.containsItem(2, "Site") && list.containsItem(1, "Event"));
        assertFalse(list.containsItem(1, "Site") || list.containsItem(3, "Site"));
        // loadPlaces looks the favourites up in the place archive, so both places are archived
        // first.
        archive(site(1, "Event", "Poetry"), site(2, "Site", "Garden"));
        List<BasePlaceInterface> places = result(cb -> list.loadPlaces(cb::accept));
        // Garden comes before Poetry: places follow the order the favourites were added (2/Site,
        // then 1/Event), not id or archive order.
        assertEquals("Garden", ((SiteModel) places.get(0)).title);
        assertEquals("Poetry", ((SiteModel) places.get(1)).title);
        assertEquals(2, places.size());
    }

    @Test
    public void savedAddressTreeComesBackByCountryAndProvince() {
        // The address tree is fetched from the server first; call fails the test on a transport
        // error.
        List<OfflineCountryModel> tree = AppTest.<OauthResponse<List<OfflineCountryModel>>>call(
                cb -> ApiManager.getInstance().getOfflineCities(cb)).body().data;
        assertFalse(OfflineAddressCache.isDataLoaded());
        // Before any save, no data counts as loaded and loadCountries yields an empty list, not
        // null.
        assertTrue(PlacesTest.<List<OfflineCountryModel>>result(cb -> OfflineAddressCache.loadCountries(cb::accept)).isEmpty());
        result(cb -> OfflineAddressCache.saveCountries(tree, cb::accept));
        assertTrue(OfflineAddressCache.isDataLoaded());
        List<String> names = new ArrayList<>();
        for (OfflineCountryModel c : PlacesTest.<List<OfflineCountryModel>>result(cb -> OfflineAddressCache.loadCountries(cb::accept)))
            names.add(c.name);
        // Provinces of country "2" and cities of country "1", province "12"; the ids and expected
        // names both come from the server's data.
        for (OfflineProvinceModel p : PlacesTest.<List<OfflineProvinceModel>>result(cb -> OfflineAddressCache.loadProvinces("2", cb::accept)))
            names.add(p.name);
        for (OfflineCityModel c : PlacesTest.<List<OfflineCityModel>>result(cb -> OfflineAddressCache.loadCities("1", "12", cb::accept)))
            names.add(c.name);
        // Countries in stored order, followed by the provinces found and then the cities found.
        assertEquals(asList("Iran", "Turkey", "Istanbul", "Tehran"), names);
    }

    /** Counts ApiManager's calls to the server; the first fails of them cannot connect. */
    static AtomicInteger failFirst(int fails) {
        ApiManager manager = ApiManager.getInstance();
        // Clearing api makes getApi below return a client for the real server, which the proxy
        // then wraps.
        ReflectionHelpers.setField(manager, "api", null);
        ElvavexAPI real = manager.getApi();
        ElvavexAPI down = deadApi();
        AtomicInteger calls = new AtomicInteger();
        // Every method call on the proxy increments the counter and goes to the dead API while the
        // count is at most fails, then to the real one. With fails = 2, calls 1 and 2 fail and
        // calls 3 onward reach the server.
        ReflectionHelpers.setField(manager, "api", Proxy.newProxyInstance(ElvavexAPI.class.getClassLoader(),
                new Class<?>[]{ElvavexAPI.class}, (p, m, args) -> m.invoke(calls.incrementAndGet() <= fails ? down : real, args)));
        return calls;
    }

    private static SharedPreferences prefs() {
        // The file name and DATE_KEY must match what CategoryCache writes, because these tests
        // read them directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("CategoryDiskData", Context.MODE_PRIVATE);
    }

    private static String date() {
        return prefs().getString("DATE_KEY", "");
    }

    private static String age(int days) {
        // Milliseconds written as a decimal string: 9 days is 9 × 86400000 = 777600000 ms back.
        // The long literal keeps the product from overflowing int, which would happen from 25 days
        // on.
        String date = String.valueOf(System.currentTimeMillis() - days * 86400000L);
        prefs().edit().putString("DATE_KEY", date).commit();
        return date;
    }

    private static CategoryModel loaded() {
        return PlacesTest.<CategoryModel>result(cb -> CategoryCache.getInstance().loadCachedCategory(cb::accept));
    }

    private static List<String> titles(CategoryModel model) {
        List<String> titles = new ArrayList<>();
        // model.categories must be non-null, or this loop throws.
        for (CategoryModel.Category c : model.categories)
            titles.add(c.title);
        return titles;
    }
}
