/*
 * Turns app actions into authenticated HTTP requests against BASE_URL and hands the replies to the
 * caller's Retrofit callback. Every request method except authorizer wraps its call in a
 * CallBacker. That CallBacker's Runnable rebuilds the call and reads getToken() on each run, so
 * after CallBacker logs in again on a 401 the rerun carries the new token from
 * ApiStatics.oauthModel. authorizer is the direct login path: it writes ApiStatics.oauthModel and
 * saves the credentials that CallBacker later reuses. Two lazily built Retrofit clients share the
 * ElvavexAPI interface, one with short timeouts for ordinary calls and one with long waits for
 * uploads, and several methods record an EventTracker event before sending.
 */
package com.elvavex.guilds.Logics.WebService;

import com.elvavex.guilds.EventTracker;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.AirLinesModel;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.CategoryModel;
import com.elvavex.guilds.Logics.Models.ChangePasswordModel;
import com.elvavex.guilds.Logics.Models.CheckinModel;
import com.elvavex.guilds.Logics.Models.CommentMetaDatamodel;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.EventMetaDataModel;
import com.elvavex.guilds.Logics.Models.HotelRequest;
import com.elvavex.guilds.Logics.Models.HotelResponseModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeModel;
import com.elvavex.guilds.Logics.Models.LikeDislikeResponseModel;
import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.PhotoIDModel;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.RateRequestModel;
import com.elvavex.guilds.Logics.Models.ReportModel;
import com.elvavex.guilds.Logics.Models.SOSPhoneModel;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.SiteMetaDataModel;
import com.elvavex.guilds.Logics.Models.TimeLineRequest;
import com.elvavex.guilds.Logics.Models.TimeLineResponse;
import com.elvavex.guilds.Logics.Models.UpdateProfileResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.Models.UrlsModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.Models.UserRatesResponseModel;
import com.elvavex.guilds.Logics.Models.WikiCity.WikiCityModel;
import com.elvavex.guilds.Logics.Models.search.DealMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.config.AppConfig;
import com.elvavex.guilds.data.account.CredentialStore;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    private static final int TIME_OUT = 30;
    /**
     * Server root for both clients, taken from the system property tourguide.baseUrl when it is
     * set; Retrofit requires a base URL ending in a slash, as the default does.
     */
    public static final String BASE_URL = System.getProperty("tourguide.baseUrl", "https://api.tourguide.example/");

    /**
     * Shared instance, created on the first getInstance call and then returned to every caller, so
     * its two clients are built once and reused.
     */
    private static ApiManager instance;
    /**
     * Client for ordinary requests, built on the first getApi call; uploadApi below is a second
     * client over the same interface with longer timeouts, built by getUploadApi.
     */
    private ElvavexAPI api;
    private ElvavexAPI uploadApi;

    public static ApiManager getInstance()
    {
        if (instance == null)
            instance = new ApiManager();
        return instance;
    }

    /**
     * Records an Add like event before the request is sent, so the event is tracked even if the
     * request later fails.
     */
    public void addLike(final LikeDislikeModel model, Callback<OauthResponse<LikeDislikeResponseModel>> callback)
    {
        EventTracker.trackLike(model.id, model.type, "Add");
        // Each request method follows this shape: the CallBacker wraps the caller's callback, and
        // the Runnable builds a fresh Call because a Retrofit Call can be enqueued only once,
        // which lets CallBacker run it again after a re-login.
        final CallBacker<OauthResponse<LikeDislikeResponseModel>> like = new CallBacker<>(callback);
        like.setRunnable(new Runnable() {
            @Override
            public void run() {
                // getToken is read inside run, so a rerun after CallBacker stores a new token
                // sends the new Authorization value rather than the expired one.
                getApi().addLike(model,getToken()).enqueue(like);
            }
        });
        // start runs the Runnable for the first attempt; nothing goes over the network before this
        // line.
        like.start();
    }

    /**
     * Sends the place model as given; the callback gets the SimpleResponseModel reply, or the
     * failure if renewing the login fails.
     */
    public void addOrEditPlace(final AddPlaceModel model,Callback<SimpleResponseModel> callback)
    {
        final CallBacker<SimpleResponseModel> place = new CallBacker<>(callback);
        place.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().addPlace(model,getToken()).enqueue(place);
            }
        });
        place.start();
    }

    /**
     * Links a picture to the server object described by the model, with the same retry-after-login
     * handling as the other calls.
     */
    public void attachPhoto(final AttachPictureToServerRequestModel model,Callback<SimpleResponseModel> callback)
    {
        final CallBacker<SimpleResponseModel> attach = new CallBacker<>(callback);
        attach.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().attachPhoto(model,getToken()).enqueue(attach);
            }
        });
        attach.start();
    }

    /**
     * Logs in with the password grant, using the phone number as the username and the client id
     * and secret from ApiStatics. It calls Retrofit directly instead of through CallBacker, so a
     * refused login is not followed by another login; the callback receives only the body, which
     * Retrofit leaves null for a non-2xx reply.
     */
    public void authorizer(String phoneNumber, String password,final ApiCallback<Oauth2Model> callback)
    {
        getApi().authorizer("password",phoneNumber,password,ApiStatics.CID,ApiStatics.CSecret).enqueue(new Callback<Oauth2Model>() {
            @Override
            public void onFailure(Call<Oauth2Model> call, Throwable e) {
                // Network or conversion errors reach the caller unchanged, and the stored token is
                // left as it was.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call<Oauth2Model> call, Response<Oauth2Model> response) {
                // Stored even when null, which drops any earlier token; getToken then starts again
                // from an empty Oauth2Model.
                ApiStatics.oauthModel = response.body();
                // Credentials are saved only after a reply with a body; CallBacker.authorize reads
                // them back to log in again when a later request gets 401.
                if (response.body() != null) CredentialStore.save(phoneNumber, password);
                callback.onResponse(response.body());
            }
        });
    }

    /**
     * Sends the password change model; if the current token is refused, CallBacker logs in with
     * the stored credentials and sends the same model again.
     */
    public void changePassword(final ChangePasswordModel model,Callback<SimpleResponseModel> callback)
    {
        final CallBacker<SimpleResponseModel> changePassword = new CallBacker<>(callback);
        changePassword.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().changePassword(model,getToken()).enqueue(changePassword);
            }
        });
        changePassword.start();
    }

    /**
     * The CheckinModel is built once from siteId outside the Runnable, so every attempt sends that
     * same object.
     */
    public void checkin(int siteId,Callback<SimpleResponseModel> callback)
    {
        final CheckinModel checkinModel = new CheckinModel(siteId);
        final CallBacker<SimpleResponseModel> checkin = new CallBacker<>(callback);
        checkin.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().checkin(checkinModel,getToken()).enqueue(checkin);
            }
        });
        checkin.start();
    }

    /**
     * Records a Deal view first, then fetches that deal by id.
     */
    public void deal(final int id, Callback<DealMetaDataModel> callback)
    {
        EventTracker.trackView(id, "Deal");
        final CallBacker<DealMetaDataModel> deal = new CallBacker<>(callback);
        deal.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getDeal(id,getToken()).enqueue(deal);
            }
        });
        deal.start();
    }

    /**
     * Asks the server to remove the profile image with this id; the reply body is an OauthResponse
     * wrapping a string.
     */
    public void deleteIndexProfileImage(final int id,Callback<OauthResponse<String>> callback)
    {
        final CallBacker<OauthResponse<String>> deleteIndexProfile = new CallBacker<>(callback);
        deleteIndexProfile.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().deleteIndexProfileImage(id,getToken()).enqueue(deleteIndexProfile);
            }
        });
        deleteIndexProfile.start();
    }

    /**
     * Records a Delete like event, then removes the like named by the model's id and type.
     */
    public void deleteLike(LikeDislikeModel model, Callback<OauthResponse<LikeDislikeResponseModel>> callback)
    {
        EventTracker.trackLike(model.id, model.type, "Delete");
        // id and type are copied now, so a rerun after re-login sends the values the model held at
        // call time even if the caller changes the model meanwhile.
        final int id = model.id;
        final String type = model.type;
        final CallBacker<OauthResponse<LikeDislikeResponseModel>> like = new CallBacker<>(callback);
        like.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().deleteLike(id,type,getToken()).enqueue(like);
            }
        });
        like.start();
    }

    /**
     * Records an Event view first, then fetches the event by id.
     */
    public void event(int id,Callback<EventMetaDataModel> callback)
    {
        EventTracker.trackView(id, "Event");

        final CallBacker<EventMetaDataModel> event = new CallBacker<>(callback);
        event.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getEvent(id,getToken()).enqueue(event);
            }
        });
        event.start();
    }

    /**
     * AppConfig.adState is read each time the Runnable runs, so a rerun uses its value at that
     * moment; the 100 is passed unchanged.
     */
    public void getAds(Callback<OauthResponse<List<AdvertisementModel>>> callback)
    {
        final CallBacker<OauthResponse<List<AdvertisementModel>>> advertisement = new CallBacker<>(callback);
        advertisement.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getAds(AppConfig.adState,100,getToken()).enqueue(advertisement);
            }
        });
        advertisement.start();
    }

    /**
     * Fetches the airline status data; it takes no arguments beyond the token.
     */
    public void getAireLineStatus(Callback<OauthResponse<AirLinesModel>> callback)
    {
        final CallBacker<OauthResponse<AirLinesModel>> aireLinesStatus = new CallBacker<>(callback);
        aireLinesStatus.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getAirLineStatus(getToken()).enqueue(aireLinesStatus);
            }
        });
        aireLinesStatus.start();
    }

    /**
     * Builds the ordinary client on first use, with 25 second connect and read timeouts and a 20
     * second write timeout. In debug builds it logs each exchange at body level and again at
     * header level.
     */
    public ElvavexAPI getApi() {
        if (api == null) {
            OkHttpClient client;
            if (GuildsApp.isDebug()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                client = new OkHttpClient.Builder()
                        .connectTimeout(25, TimeUnit.SECONDS)
                        .readTimeout(25, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                        .addInterceptor(logging).addInterceptor(loggingInterceptor).build();
            }
            else
                client = new OkHttpClient.Builder()
                        .connectTimeout(25, TimeUnit.SECONDS)
                        .readTimeout(25, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                        .build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(BASE_URL);
            // Gson maps the JSON replies onto the model types declared in ElvavexAPI.
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.client(client);
            Retrofit retrofit = retrofitBuilder.build();
            // Retrofit creates the ElvavexAPI implementation from the interface's annotations, so
            // each method there becomes an HTTP call against BASE_URL through this client.
            api = retrofit.create(ElvavexAPI.class);
        }
        return api;
    }

    /**
     * Fetches the category data; the reply is an OauthResponse wrapping one CategoryModel.
     */
    public void getCategories(Callback<OauthResponse<CategoryModel>> callback)
    {
        final CallBacker<OauthResponse<CategoryModel>> category = new CallBacker<>(callback);
        category.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getCategories(getToken()).enqueue(category);
            }
        });
        category.start();
    }

    /**
     * Pages through comments on one object: limit and offset go to the server unchanged, as do
     * objectType and sortType.
     */
    public void getComments(final int id,final String objectType,final String sortType,final int limit,final int offset,Callback<CommentMetaDatamodel> callback)
    {
        final CallBacker<CommentMetaDatamodel> comment = new CallBacker<>(callback);
        comment.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getComment(id,objectType,sortType,limit,offset,getToken()).enqueue(comment);
            }
        });
        comment.start();
    }

    /**
     * Fetches exchange-rate data for the given source; the reply wraps a UrlsModel, as do
     * getNewsPapers and getTraffic.
     */
    public void getExchange(final String exchangeSource, Callback<OauthResponse<UrlsModel>> callback)
    {
        final CallBacker<OauthResponse<UrlsModel>> exchange = new CallBacker<>(callback);
        exchange.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getExchange(exchangeSource,getToken()).enqueue(exchange);
            }
        });
        exchange.start();
    }

    /**
     * Sends the hotel request object as given and returns the server's HotelResponseModel wrapped
     * in an OauthResponse.
     */
    public void getHotels(final HotelRequest request,Callback<OauthResponse<HotelResponseModel>> callback)
    {
        final CallBacker<OauthResponse<HotelResponseModel>> hotels = new CallBacker<>(callback);
        hotels.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getHotel(request,getToken()).enqueue(hotels);
            }
        });
        hotels.start();
    }

    /**
     * Fetches newspaper data for a source and type, both passed to the server unchanged.
     */
    public void getNewsPapers(final String newspapersource,final String type, Callback<OauthResponse<UrlsModel>> callback)
    {
        final CallBacker<OauthResponse<UrlsModel>> newsPapers = new CallBacker<>(callback);
        newsPapers.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getNewsPapers(newspapersource,type,getToken()).enqueue(newsPapers);
            }
        });
        newsPapers.start();
    }

    /**
     * Fetches the offline city list, grouped as a list of OfflineCountryModel.
     */
    public void getOfflineCities(Callback<OauthResponse<List<OfflineCountryModel>>> callback)
    {
        final CallBacker<OauthResponse<List<OfflineCountryModel>>> offlineCity = new CallBacker<>(callback);
        offlineCity.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getOfflineCities(getToken()).enqueue(offlineCity);
            }
        });
        offlineCity.start();
    }

    /**
     * Fetches the profile of the user named by userId.
     */
    public void getProfile(final String userId,Callback<OauthResponse<UserProfileModel>> callback)
    {
        final CallBacker<OauthResponse<UserProfileModel>> profile = new CallBacker<>(callback);
        profile.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getProfile(userId,getToken()).enqueue(profile);
            }
        });
        profile.start();
    }

    /**
     * Fetches the SOS phone data; it takes no arguments beyond the token.
     */
    public void getSOSPhones(Callback<OauthResponse<SOSPhoneModel>> callback)
    {
        final CallBacker<OauthResponse<SOSPhoneModel>> sosPhones = new CallBacker<>(callback);
        sosPhones.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getSOSPhones(getToken()).enqueue(sosPhones);
            }
        });
        sosPhones.start();
    }

    /**
     * Sends the timeline request object and returns a list of TimeLineResponse entries.
     */
    public void getTimeLine(final TimeLineRequest request,Callback<OauthResponse<List<TimeLineResponse>>> callback)
    {
        final CallBacker<OauthResponse<List<TimeLineResponse>>> timeLine = new CallBacker<>(callback);
        timeLine.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getTimeLine(request,getToken()).enqueue(timeLine);
            }
        });
        timeLine.start();
    }

    /**
     * Builds the Authorization value as token type, a space, then access token; for example
     * token_type Bearer and access_token abc give Bearer abc. Before any login it creates an empty
     * Oauth2Model; if the server answers that with 401, CallBacker logs in and reruns the request.
     */
    public  String getToken() {
        if (ApiStatics.oauthModel == null)
            ApiStatics.oauthModel = new Oauth2Model();
        return ApiStatics.oauthModel.token_type + " " + ApiStatics.oauthModel.access_token;
    }

    /**
     * Fetches the traffic map data for the given source.
     */
    public void getTraffic(final String source,Callback<OauthResponse<UrlsModel>> callback)
    {
        final CallBacker<OauthResponse<UrlsModel>> traffic = new CallBacker<>(callback);
        traffic.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getTrafficMap(source,getToken()).enqueue(traffic);
            }
        });
        traffic.start();
    }

    /**
     * Builds the client used for file uploads, with the same base URL, converter and debug logging
     * as getApi. Connect and read may wait up to 5 minutes, while the write timeout stays at 20
     * seconds.
     */
    public ElvavexAPI getUploadApi() {
        if (uploadApi == null) {
            OkHttpClient client;
            if (GuildsApp.isDebug()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES).writeTimeout(20, TimeUnit.SECONDS)
                        .addInterceptor(logging).addInterceptor(loggingInterceptor).build();
            }
            else
                client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES).writeTimeout(20, TimeUnit.SECONDS)
                        .build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(BASE_URL);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.client(client);
            Retrofit retrofit = retrofitBuilder.build();
            uploadApi = retrofit.create(ElvavexAPI.class);
        }
        return uploadApi;
    }

    /**
     * Fetches the ratings data for the user named by userID.
     */
    public void getUserRating(final String userID,Callback<OauthResponse<UserRatesResponseModel>> callback)
    {
        final CallBacker<OauthResponse<UserRatesResponseModel>> userRates = new CallBacker<>(callback);
        userRates.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getUserRating(userID,getToken()).enqueue(userRates);
            }
        });
        userRates.start();
    }

    /**
     * Fetches the city information for the given id.
     */
    public void getWikiCity(final int id,Callback<OauthResponse<WikiCityModel>> callback)
    {
        final CallBacker<OauthResponse<WikiCityModel>> wikiCity = new CallBacker<>(callback);
        wikiCity.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getWikiCity(id,getToken()).enqueue(wikiCity);
            }
        });
        wikiCity.start();
    }

    /**
     * Records a view with the id and type as given, then fetches one page of photos using limit
     * and offset.
     */
    public void photo(final String id,final String type,final int limit,final int offset,Callback<PhotoMetaDataModel> callback)
    {
        EventTracker.trackView(id, type);

        final CallBacker<PhotoMetaDataModel> photo = new CallBacker<>(callback);
        photo.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getPhoto(id,type,limit,offset,getToken()).enqueue(photo);
            }
        });
        photo.start();
    }

    /**
     * Sends the abuse report model as given.
     */
    public void reportAbuse(final ReportModel reportModel, Callback<SimpleResponseModel> callback)
    {
        final CallBacker<SimpleResponseModel> report = new CallBacker<>(callback);
        report.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().reportAbuse(reportModel,getToken()).enqueue(report);
            }
        });
        report.start();
    }

    /**
     * Sends the search request object and returns the SearchResponseMetaDataModel reply.
     */
    public void search(final SearchRequest searchRequest,Callback<SearchResponseMetaDataModel> callback)
    {
        final CallBacker<SearchResponseMetaDataModel> search = new CallBacker<>(callback);
        search.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().search(searchRequest,getToken()).enqueue(search);
            }
        });
        search.start();
    }

    /**
     * Asks the server to make the photo with this id the profile image.
     */
    public void selectIndexProfileImage(final int id,Callback<OauthResponse<String>> callback)
    {
        final CallBacker<OauthResponse<String>> selectIndexProfileImage = new CallBacker<>(callback);
        selectIndexProfileImage.setRunnable(new Runnable() {
            @Override
            public void run() {
                // A new PhotoIDModel is wrapped around the id on each attempt, including a rerun
                // after re-login.
                getApi().selectIndexProfileImage(new PhotoIDModel(id),getToken()).enqueue(selectIndexProfileImage);
            }
        });
        selectIndexProfileImage.start();
    }

    public void sendComment(final CommentSendModel commentSendModel,Callback<SimpleResponseModel> callback)
    {
        // Records the comment with its object id, type and body text before the request is sent.
        EventTracker.trackComment(commentSendModel.objectID, commentSendModel.type, commentSendModel.bodyText);

        final CallBacker<SimpleResponseModel> comment = new CallBacker<>(callback);
        comment.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().sendComment(commentSendModel,getToken()).enqueue(comment);
            }
        });
        comment.start();
    }

    /**
     * Sends the rating model as given.
     */
    public void sendRate(final RateRequestModel model,Callback<SimpleResponseModel> callback)
    {
        final CallBacker<SimpleResponseModel> rate = new CallBacker<>(callback);
        rate.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().sendRate(model,getToken()).enqueue(rate);
            }
        });
        rate.start();
    }

    /**
     * Records a Site view first, then fetches the site by id.
     */
    public void site(final int id,Callback<SiteMetaDataModel> callback)
    {
        EventTracker.trackView(id, "Site");
        final CallBacker<SiteMetaDataModel> site = new CallBacker<>(callback);
        site.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().getSite(id,getToken()).enqueue(site);
            }
        });
        site.start();
    }

    /**
     * Sends the edited profile; the reply type is UpdateProfileResponseModel rather than the
     * profile model itself.
     */
    public void updateProfile(final UserProfileModel model,Callback<UpdateProfileResponseModel> callback)
    {
        final CallBacker<UpdateProfileResponseModel> profile = new CallBacker<>(callback);
        profile.setRunnable(new Runnable() {
            @Override
            public void run() {
                getApi().updateProfile(model,getToken()).enqueue(profile);
            }
        });
        profile.start();
    }

    /**
     * Uploads a file as multipart form data through the longer-timeout upload client. The parts
     * are built once before the first attempt, so a rerun after re-login sends the same parts;
     * OkHttp reads the file when the body is written, so the file must still exist at that point.
     */
    public void uploadImageToTemp(final File file, final Callback<UploadTempMetaDataModel> callback)
    {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        final MultipartBody.Part body =
                MultipartBody.Part.createFormData("picture", file.getName(), requestFile);

        // add another part within the multipart request
        RequestBody descriptionPart =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), "description");
        // The request goes through getUploadApi, so the 5 minute connect and read timeouts apply
        // to this upload.
        final CallBacker<UploadTempMetaDataModel> uploadImageToTemp = new CallBacker<>(callback);
        uploadImageToTemp.setRunnable(new Runnable() {
            @Override
            public void run() {
                getUploadApi().uploadTempPicture(descriptionPart,body,getToken()).enqueue(uploadImageToTemp);
            }
        });
        uploadImageToTemp.start();
    }

    /**
     * Plain callback used by authorizer: it receives the response body directly, or the Throwable
     * on network or conversion failure.
     */
    public static interface ApiCallback<ObjectResponse>{
        public void onResponse(ObjectResponse response);
        public void onFailure(Throwable t);
    }
}
