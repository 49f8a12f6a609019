/*
 * Exercises SiteLoader, PlaceArchiveStore, PlaceTempStore and the add-or-edit place call against
 * the AppTest server. load runs SiteLoader with a mode and an id, records each callback as a line,
 * and waits until a place or an error line ends the run. result turns any callback-style async
 * call into a blocking value. Sites stored through archive are what SiteLoader falls back on when
 * the server fails, so the loader tests depend on both server and archive state. send posts an
 * AddPlaceModel, and serverItem reads the stored record back to check what was actually sent.
 */
package com.elvavex.guilds;

import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.config.FeatureRepository;
import com.elvavex.guilds.data.SiteLoader;
import com.elvavex.guilds.placearchive.PlaceArchiveStore;
import com.elvavex.guilds.placeserial.PlaceJson;
import com.elvavex.guilds.placetemp.PlaceTempRow;
import com.elvavex.guilds.placetemp.PlaceTempStore;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Site loading, the place archive, place drafts and adding or editing a place. */
public class PlacesTest extends AppTest {

    @Test
    public void siteLoaderSavesOnlineSiteAndReadsItFromTheArchive() {
        // The server already holds item 1; its title is what the loader should deliver.
        String title = serverItem(1).get("title").getAsString();
        assertEquals(asList("status 1", title + " 1"), load(1, 1));
        // A successful online load also writes the site into the archive.
        assertEquals(title, ((SiteModel) PlaceArchiveStore.getInstance().findPlace(1, "Site")).title);
        // Clearing the private singleton field forces a fresh SiteLoader, so mode 2 has to read
        // the site back from the archive.
        ReflectionHelpers.setStaticField(SiteLoader.class, "instance", null);
        assertEquals(asList("status 2", title + " 2"), load(2, 1));
    }

    @Test
    public void siteLoaderFallsBackToArchiveAndReportsErrors() throws IOException {
        // Id 9999 exists only in the local archive, not on the server.
        archive(site(9999, "Site", "Kept"));
        // Mode 3 tries the server first. When that yields nothing it reports status 2 and delivers
        // the archived copy.
        assertEquals(asList("status 1", "status 2", "Kept 2"), load(3, 9999));
        // Mode 1 never consults the archive, so a missing server item ends with the not-found
        // message and status 1.
        assertEquals(asList("status 1", "مورد درخواستی یافت نشد. 1"), load(1, 9999));
        // failFirst(1) makes the next server request fail; mode 3 still recovers from the archive.
        CachesTest.failFirst(1);
        assertEquals(asList("status 1", "status 2", "Kept 2"), load(3, 9999));
        CachesTest.failFirst(1);
        assertEquals(asList("status 1", "خطا در ارتباط با سرور. 1"), load(1, 1));
        // This server answers every request with a bare "{}" and status 200. The loader treats a
        // reply without its expected fields as the same server error.
        HttpServer noMeta = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noMeta.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noMeta.start();
        // ApiManager's private api field is pointed at this server by reflection, for the next
        // load only.
        ReflectionHelpers.setField(ApiManager.getInstance(), "api", apiAt("http://127.0.0.1:" + noMeta.getAddress().getPort() + "/"));
        assertEquals(asList("status 1", "خطا در ارتباط با سرور. 1"), load(1, 1));
        noMeta.stop(0);
        // After disconnect, a failed request is reported with the no-internet message instead of
        // the server message.
        disconnect();
        CachesTest.failFirst(1);
        assertEquals(asList("status 1", "خطا، ارتباط با اینترنت برقرار نیست. 1"), load(1, 1));
    }

    @Test
    public void placeArchiveInsertsUpdatesSameIdAndTypeAndFinds() {
        PlaceArchiveStore store = PlaceArchiveStore.getInstance();
        // Looking up an absent place gives null rather than an error.
        assertNull(found(7, "Site"));
        // The same id with two types makes two separate entries.
        archive(site(7, "Site", "Old"), site(7, "Event", "Other"));
        assertTrue(store.containsPlace(site(7, "Site", null)));
        // Saving an existing id and type replaces the title rather than adding a second entry, and
        // leaves the Event entry untouched.
        archive(site(7, "Site", "New"));
        assertEquals("New", found(7, "Site"));
        assertEquals("Other", found(7, "Event"));
        // containsPlace matches on both id and type, so the same id with another type is not
        // found.
        assertFalse(store.containsPlace(site(7, "Deal", null)));
    }

    @Test
    public void placeDraftWithPicturesComesBackWholeAndIsDeleted() {
        AddPlaceModel model = new AddPlaceModel();
        model.setTitle("Draft");
        model.setLocation(new LatLng(36.2, 58.8));
        model.setFeaturesIntArray(new int[]{1, 4});
        for (String name : asList("a", "b")) {
            AddPlaceImageModel picture = new AddPlaceImageModel();
            // picturePath is the server's temp path and localPath the device file; both must
            // survive the round trip.
            picture.picturePath = "uploads/temp/" + name + ".jpg";
            picture.localPath = "/sdcard/" + name + ".jpg";
            model.archiveImages.add(picture);
        }
        PlaceTempRow row = new PlaceTempRow();
        row.name = model.getTitle();
        // The model and its pictures are stored separately: setModel holds the model, and
        // picturesJson holds the images from getUploadImages.
        row.setModel(model);
        row.picturesJson = PlaceJson.imagesToJson(model.getUploadImages());
        PlaceTempStore store = PlaceTempStore.getInstance();
        // Each store call is asynchronous, and result blocks until its callback fires.
        result(cb -> store.insertRowAsync(row, cb::accept));
        List<PlaceTempRow> rows = result(cb -> store.readAllRowsAsync(cb::accept));
        assertEquals(1, rows.size());
        PlaceTempRow back = rows.get(0);
        assertEquals("Draft", back.name);
        assertEquals("Draft", back.getModel().title);
        assertEquals(58.8, back.getModel().longitude, 0);
        assertArrayEquals(new int[]{1, 4}, back.getModel().featureValues);
        assertEquals(2, back.getPictures().size());
        assertEquals("uploads/temp/a.jpg", back.getPictures().get(0).picturePath);
        assertEquals("/sdcard/b.jpg", back.getPictures().get(1).localPath);
        result(cb -> store.deleteRowAsync(back, cb::accept));
        // Once the only row is deleted, readAllRowsAsync gives null rather than an empty list.
        assertNull(result(cb -> store.readAllRowsAsync(cb::accept)));
    }

    @Test
    public void addPlaceRestoresAndSendsSelectedFeatures() {
        AddPlaceModel model = new AddPlaceModel();
        model.setTitle("T2 place");
        model.setReview("T2 review");
        model.setMainSubCategory(57);
        // A new model has no location until one is set.
        assertNull(model.getLocation());
        model.setLocation(new LatLng(36.25, 58.75));
        // Value ids 2 and 4 select the second value of each of the first two features, as the
        // checks below show; all other values stay unselected.
        model.setFeaturesIntArray(new int[]{2, 4});
        List<Feature> features = model.getFeatureArray();
        assertEquals(FeatureRepository.getFeatures().size(), features.size());
        assertTrue(features.get(0).featureValues.get(1).isSelected && features.get(1).featureValues.get(1).isSelected);
        assertFalse(features.get(0).featureValues.get(0).isSelected || features.get(1).featureValues.get(2).isSelected);
        // The selections are made on copies, so the repository's own features stay unselected.
        assertFalse(FeatureRepository.getFeatures().get(0).featureValues.get(1).isSelected);
        assertArrayEquals(new int[]{2, 4}, model.getFeaturesIntArray());
        // Selecting a third value in the returned list, then writing getFeaturesIntArray back,
        // shows that the array is read from that list. The server then receives [2,4,5].
        features.get(1).featureValues.get(2).isSelected = true;
        model.setFeaturesIntArray(model.getFeaturesIntArray());
        // With no id set, the model counts as a new place.
        assertFalse(model.isEditPlace());

        signIn();
        Integer id = send(model);
        JsonObject stored = serverItem(id);
        assertEquals("[2,4,5]", stored.get("featureValueIds").toString());
        assertEquals(36.25, stored.getAsJsonObject("geoLocation").get("latitude").getAsDouble(), 0);
        // categoryIds is derived from the main sub-category rather than copied: 57 is stored as
        // "+8+".
        assertEquals("+8+", stored.get("categoryIds").getAsString());
        // The record count is taken before the edit, to prove the edit updates the item instead of
        // adding one.
        int count = server.records("items").size();
        // Setting the id turns the same model into an edit. The server returns that id and updates
        // the title in place.
        model.setId(id);
        model.setTitle("T2 renamed");
        assertTrue(model.isEditPlace());
        assertEquals(id, send(model));
        assertEquals(count, server.records("items").size());
        assertEquals("T2 renamed", serverItem(id).get("title").getAsString());
    }

    private static String found(int id, String type) {
        SiteModel site = (SiteModel) PlacesTest.<BasePlaceInterface>result(
                cb -> PlaceArchiveStore.getInstance().loadPlaceAsync(id, type, cb::accept));
        return site == null ? null : site.title;
    }

    private static Integer send(AddPlaceModel model) {
        return AppTest.<SimpleResponseModel>call(cb -> ApiManager.getInstance().addOrEditPlace(model, cb)).body().data;
    }

    /**
     * A linear scan of the server's items; it returns null when no item has the id.
     */
    private static JsonObject serverItem(int id) {
        for (JsonElement e : server.records("items"))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    private static List<String> load(int mode, int id) {
        List<String> log = new ArrayList<>();
        // Each setter returns the loader so the calls chain; the type is always "Site" in these
        // tests.
        SiteLoader.getInstance().setSiteId(id).setSiteType("Site").loadSite(mode, new SiteLoader.SiteCallback() {
            @Override
            public void onStatus(int status) {
                log.add("status " + status);
            }

            @Override
            public void onPlace(BasePlaceInterface place, int status) {
                log.add((place == null ? null : ((SiteModel) place).title) + " " + status);
            }

            @Override
            public void onError(String message, int status) {
                log.add(message + " " + status);
            }
        });
        // Status lines come before the final result, so the wait ends only when a place or error
        // line is last.
        await(() -> !log.isEmpty() && !log.get(log.size() - 1).startsWith("status"));
        return log;
    }

    static SiteModel site(int id, String type, String title) {
        SiteModel site = new SiteModel();
        site.id = id;
        site.type = type;
        site.title = title;
        return site;
    }

    static void archive(SiteModel... sites) {
        for (SiteModel site : sites)
            result(cb -> PlaceArchiveStore.getInstance().saveAsync(site, cb::accept));
    }

    /** Starts an async call with a callback and waits for the value it is given (null included). */
    static <T> T result(Consumer<Consumer<T>> start) {
        // The callback only adds to the list, so a null value still makes it non-empty and is
        // returned.
        List<T> out = new ArrayList<>();
        start.accept(out::add);
        await(() -> !out.isEmpty());
        // Only the first value is returned; any later callbacks are ignored.
        return out.get(0);
    }
}
