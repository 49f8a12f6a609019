package com.elvavex.guilds;

import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.AirLinesModel;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.CategoryModel;
import com.elvavex.guilds.Logics.Models.ChangePasswordModel;
import com.elvavex.guilds.Logics.Models.CheckinModel;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.HotelRequest;
import com.elvavex.guilds.Logics.Models.HotelResponseModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.RateRequestModel;
import com.elvavex.guilds.Logics.Models.ReportModel;
import com.elvavex.guilds.Logics.Models.ReportTypes;
import com.elvavex.guilds.Logics.Models.SOSPhoneModel;
import com.elvavex.guilds.Logics.Models.SiteMetaDataModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.TimeLineRequest;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.Models.UrlsModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.Models.UserRatesResponseModel;
import com.elvavex.guilds.Logics.Models.WikiCity.WikiCityModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.Logics.WebService.CallBacker;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.elvavex.guilds.config.AppConfig;
import com.elvavex.guilds.data.account.CredentialStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6, 7 and 8: sign in and token renewal, writes and reads against the stand-in; CallBacker's rules. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class WebServiceTest extends AppTest {

    private static ApiManager api() {
        return ApiManager.getInstance();
    }

    /** Runs one call, checks HTTP 200 and meta 200, and returns pick applied to the reply's data. */
    private static <T> Object get(Consumer<Callback> request, Function<T, Object> pick) {
        Response<? extends OauthResponse<T>> r = call((Consumer) request);
        assertEquals(200, r.code());
        assertEquals(200, r.body().meta.statusCode);
        return pick.apply(r.body().data);
    }

    private static int id(Consumer<Callback> request) {
        return (Integer) get(request, (Integer i) -> i);
    }

    private static <E> List<Object> each(List<E> list, Function<E, Object> f) {
        List<Object> out = new ArrayList<>();
        for (E e : list)
            out.add(f.apply(e));
        return out;
    }

    private static JsonObject record(String collection, int id) {
        for (JsonElement e : server.records(collection))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    private static Object field(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "0";
    }

    private static int count(JsonObject o, String key) {
        return Integer.parseInt((String) field(o, key));
    }

    private static Object viaCallBacker(AtomicInteger runs, Supplier<Call> request) {
        try {
            return call(cb -> {
                CallBacker c = new CallBacker(cb);
                c.setRunnable(() -> {
                    runs.incrementAndGet();
                    request.get().enqueue(c);
                });
                c.start();
            });
        } catch (AssertionError e) {
            return e.getCause();
        }
    }

    @Test
    public void signInSavesTokenAndCredentialsAndA401RenewsTheToken() {
        AtomicReference<Object> got = new AtomicReference<>();
        api().authorizer(USER, "wrong", new ApiManager.ApiCallback<Oauth2Model>() {
            @Override
            public void onResponse(Oauth2Model response) {
                got.set(String.valueOf(response));
            }

            @Override
            public void onFailure(Throwable t) {
                got.set(t);
            }
        });
        await(() -> got.get() != null);
        assertEquals("null", got.get());
        assertNull(CredentialStore.getUsername());
        assertNull(CredentialStore.getPassword());
        signIn();
        assertEquals("Bearer", ApiStatics.oauthModel.token_type);
        assertEquals(USER, CredentialStore.getUsername());
        assertEquals(PASSWORD, CredentialStore.getPassword());

        String expired = ApiStatics.oauthModel.access_token;
        ReflectionHelpers.<Map<String, Long>>getField(server, "tokenExpiry").put(expired, 0L);
        JsonObject site = record("items", 3);
        int likes = count(site, "likeCount");
        LikeDislikeModel like = new LikeDislikeModel(3, LikeDislikeModel.Types.likeSite);
        assertEquals(likes + 1, get(cb -> api().addLike(like, cb), (LikeDislikeResponseModel m) -> m.likeCount));
        assertEquals(likes + 1, count(site, "likeCount"));
        assertFalse(expired.equals(ApiStatics.oauthModel.access_token));
        site.addProperty("likeCount", likes);
    }

    @Test
    public void likeCommentRateReportAndCheckinChangeTheStore() {
        signIn();
        JsonObject site = record("items", 3);
        int likes = count(site, "likeCount"), comments = count(site, "commentCount"), checkins = count(site, "checkinCount");
        LikeDislikeModel like = new LikeDislikeModel(3, LikeDislikeModel.Types.likeSite);
        assertEquals(likes + 1, get(cb -> api().addLike(like, cb), (LikeDislikeResponseModel m) -> m.likeCount));
        assertEquals(likes + 1, count(site, "likeCount"));
        assertEquals(likes, get(cb -> api().deleteLike(like, cb), (LikeDislikeResponseModel m) -> m.likeCount));
        assertEquals(likes, count(site, "likeCount"));

        CommentSendModel comment = new CommentSendModel();
        comment.bodyText = "Quiet in the morning";
        comment.type = "Site";
        comment.objectID = 3;
        JsonObject stored = record("comments", id(cb -> api().sendComment(comment, cb)));
        assertEquals(Arrays.asList("Quiet in the morning", "Site", "3"), Arrays.asList(field(stored, "BodyText"), field(stored, "Type"), field(stored, "ObjectID")));
        assertEquals(comments + 1, count(site, "commentCount"));

        RateRequestModel rate = new RateRequestModel();
        rate.objectId = 3;
        rate.type = "Site";
        rate.rate = 4;
        stored = record("rates", id(cb -> api().sendRate(rate, cb)));
        assertEquals(Arrays.asList("3", "Site", "4", "7"), Arrays.asList(field(stored, "objectId"), field(stored, "type"), field(stored, "rate"), field(stored, "userId")));

        ReportModel report = new ReportModel();
        report.reportType = ReportTypes.Closed;
        report.objectId = 3;
        report.objectType = "Site";
        stored = record("reports", id(cb -> api().reportAbuse(report, cb)));
        assertEquals(Arrays.asList("Closed", "3", "Site"), Arrays.asList(field(stored, "reportType"), field(stored, "objectId"), field(stored, "objectType")));

        stored = record("checkins", id(cb -> api().checkin(3, cb)));
        assertEquals(Arrays.asList("3", "7"), Arrays.asList(field(stored, "siteId"), field(stored, "userId")));
        assertEquals(checkins + 1, count(site, "checkinCount"));
    }

    @Test
    public void placeIsAddedThenEditedAndAnUploadAttachedToIt() throws IOException {
        signIn();
        AddPlaceModel place = new AddPlaceModel();
        place.title = "T1 new place";
        place.review = "Draft";
        place.latitude = 36.2;
        place.longitude = 58.8;
        place.setAddress("T1 St");
        int id = id(cb -> api().addOrEditPlace(place, cb));
        JsonObject site = record("items", id);
        assertEquals(Arrays.asList("T1 new place", "Draft", "T1 St", "Site"), Arrays.asList(field(site, "title"), field(site, "review"), field(site, "address"), field(site, "type")));
        place.id = id;
        place.title = "T1 edited place";
        assertEquals(id, id(cb -> api().addOrEditPlace(place, cb)));
        assertEquals("T1 edited place", field(record("items", id), "title"));

        File file = File.createTempFile("t1-", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String path = (String) get(cb -> api().uploadImageToTemp(file, cb), (String p) -> p);
        assertTrue(path, path.matches("uploads/temp/\\d+-" + file.getName()));
        AttachPictureToServerRequestModel attach = new AttachPictureToServerRequestModel();
        attach.siteId = id;
        attach.picturePath = path;
        JsonObject photo = record("photos", id(cb -> api().attachPhoto(attach, cb)));
        assertEquals(String.valueOf(id), field(photo, "objectId"));
        assertEquals(server.baseUrl() + path, field(photo.getAsJsonObject("picture"), "largeImageUrl"));
        server.records("items").remove(record("items", id));
    }

    @Test
    public void profilePhotoProfileAndPasswordChange() {
        signIn();
        JsonObject profile = record("profiles", 7);
        server.records("photos").add(new Gson().fromJson("{id:3400,objectId:7,type:User,picture:{largeImageUrl:'http://img.example/3400.jpg'}}", JsonObject.class));
        assertEquals("http://img.example/3400.jpg", get(cb -> api().selectIndexProfileImage(3400, cb), (String url) -> url));
        assertEquals("3400", field(profile, "pictureId"));
        assertEquals("http://img.example/3400.jpg", get(cb -> api().deleteIndexProfileImage(3400, cb), (String url) -> url));
        assertNull(record("photos", 3400));
        assertFalse(profile.has("pictureId"));

        String name = (String) field(profile, "name");
        UserProfileModel update = new UserProfileModel();
        update.name = "Sara T1";
        assertEquals("Sara T1", get(cb -> api().updateProfile(update, cb), (UserProfileModel p) -> p.name));
        assertEquals("Sara T1", field(profile, "name"));
        profile.addProperty("name", name);

        ChangePasswordModel change = new ChangePasswordModel(), back = new ChangePasswordModel();
        change.oldPassword = back.newPassword = PASSWORD;
        change.newPassword = back.oldPassword = "tour5678";
        int changed = id(cb -> api().changePassword(change, cb));
        Object stored = field(record("users", 7), "password");
        int restored = id(cb -> api().changePassword(back, cb));
        assertEquals(Arrays.asList(7, "tour5678", 7, PASSWORD), Arrays.asList(changed, stored, restored, field(record("users", 7), "password")));
    }

    @Test
    public void readsReturnTheStoredRecords() {
        ApiManager a = api();
        AppConfig.adState = -2;
        SearchRequest deals = new SearchRequest();
        deals.needItemType = SearchRequest.NeededItemType.Deal;
        HotelRequest hotels = new HotelRequest();
        hotels.city = "Neyshabur";
        hotels.limit = 10;
        TimeLineRequest timeLine = new TimeLineRequest();
        timeLine.limit = 10;
        JsonObject profile = record("profiles", 7);
        server.records("rates").add(new Gson().fromJson("{id:3401,objectId:2,type:Site,rate:5,userId:'7'}", JsonObject.class));
        List<Object> rates = new ArrayList<>();
        for (JsonElement e : server.records("rates"))
            if ("7".equals(field(e.getAsJsonObject(), "userId")))
                rates.add(e.getAsJsonObject().get("objectId").getAsInt());

        assertEquals("Attar Restaurant", get(cb -> a.site(2, cb), (SiteModel s) -> s.title));
        assertEquals("Turquoise Festival Event", get(cb -> a.event(6, cb), (SiteModel s) -> s.title + " " + s.type));
        assertEquals("Lunch 20% off Deal", get(cb -> a.deal(8, cb), (SiteModel s) -> s.title + " " + s.type));
        assertEquals(Arrays.asList("http://img.example/33.jpg"), get(cb -> a.photo("2", "Site", 10, 0, cb), (List<PhotoModel> l) -> each(l, p -> p.picture.largeImageUrl)));
        assertEquals(Arrays.asList("Good kebab"), get(cb -> a.getComments(2, "Site", "Newest", 10, 0, cb), (List<CommentSendModel> l) -> each(l, c -> c.bodyText)));
        assertEquals(Arrays.asList(8, 9), get(cb -> a.search(deals, cb), (List<SearchItems> l) -> each(l, i -> i.id)));
        assertEquals(Arrays.asList(2, 8, 10, 14), get(cb -> a.getCategories(cb), (CategoryModel c) -> each(c.categories, x -> x.id)));
        assertEquals(Arrays.asList(1, 2, 3), get(cb -> a.getAds(cb), (List<AdvertisementModel> l) -> each(l, ad -> ad.id)));
        assertEquals("[1, 2][11, 12][111, 112]", get(cb -> a.getOfflineCities(cb), (List<OfflineCountryModel> l) ->
                "" + each(l, c -> c.id) + each(l.get(0).provinces, p -> p.id) + each(l.get(0).provinces.get(0).cities, c -> c.id)));
        assertEquals(field(profile, "name"), get(cb -> a.getProfile("7", cb), (UserProfileModel p) -> p.name));
        assertEquals(rates, get(cb -> a.getUserRating("7", cb), (UserRatesResponseModel r) -> each(r.rates, x -> x.objectId)));
        assertEquals(Arrays.asList("http://tools.example/exchange/bank"), get(cb -> a.getExchange("bank", cb), (UrlsModel u) -> u.urls));
        assertEquals(Arrays.asList("http://tools.example/news/daily/sport1", "http://tools.example/news/daily/sport2"),
                get(cb -> a.getNewsPapers("daily", "sport", cb), (UrlsModel u) -> u.urls));
        assertEquals(Arrays.asList("http://tools.example/traffic/city"), get(cb -> a.getTraffic("city", cb), (UrlsModel u) -> u.urls));
        assertEquals(Arrays.asList("IR452", "W5061"), get(cb -> a.getAireLineStatus(cb), (AirLinesModel m) -> each(m.flights, f -> f.flightNumber)));
        assertEquals(Arrays.asList("110", "125", "115"), get(cb -> a.getSOSPhones(cb), (SOSPhoneModel m) -> each(m.phones, p -> p.number)));
        assertEquals("[51, 52] true", get(cb -> a.getHotels(hotels, cb), (HotelResponseModel h) -> each(h.items, i -> i.id) + " " + h.end));
        assertEquals("Neyshabur", get(cb -> a.getWikiCity(111, cb), (WikiCityModel w) -> w.name));
        assertEquals(Arrays.asList(61, 62), get(cb -> a.getTimeLine(timeLine, cb), (List<TimeLineResponse> l) -> each(l, t -> t.id)));

        Response<SiteMetaDataModel> missing = call(cb -> a.site(999, cb));
        assertEquals("404 NotFound", missing.body().meta.statusCode + " " + missing.body().meta.message);
        server.records("rates").remove(record("rates", 3401));
    }

    @Test
    public void callBackerPassesOtherCodesAndFailuresOnWithoutRetry() {
        AtomicInteger runs = new AtomicInteger();
        Object denied = viaCallBacker(runs, () -> api().getApi().authorizer("password", USER, "wrong", ApiStatics.CID, ApiStatics.CSecret));
        assertEquals(400, ((Response) denied).code());
        assertEquals(1, runs.get());
        ElvavexAPI dead = deadApi();
        Object failed = viaCallBacker(runs, () -> dead.getSite(1, api().getToken()));
        assertTrue(String.valueOf(failed), failed instanceof IOException);
        assertEquals(2, runs.get());

        signIn();
        CredentialStore.save(USER, "changed elsewhere");
        ReflectionHelpers.<Map<String, Long>>getField(server, "tokenExpiry").put(ApiStatics.oauthModel.access_token, 0L);
        Object refused = viaCallBacker(runs, () -> api().getApi().checkin(new CheckinModel(3), api().getToken()));
        assertEquals(400, ((HttpException) refused).code());
        assertEquals(3, runs.get());
    }
}
