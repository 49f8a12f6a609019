/*
 * Retrofit interface that maps each web service call to an HTTP method, a path constant from
 * ApiStatics and its parameters. Retrofit generates the implementation, and each method returns a
 * Call that does nothing until it is executed or enqueued. Every call except authorizer takes the
 * Authorization header value as its last argument. The converter of the Retrofit instance writes
 * the bodies and parses the replies. Most replies use the OauthResponse envelope, either directly
 * or through a subclass that fixes its data type.
 */
package com.elvavex.guilds.Logics.WebService;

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

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit description of the web service calls that ApiManager and CallBacker make.
 */
public interface ElvavexAPI {

    /**
     * Like and unlike share one path. POST sends the model as a body, while DELETE carries id and
     * type as query values, because Retrofit rejects a body on DELETE. Both return the object's
     * counts.
     */
    @POST(ApiStatics.like)
    Call<OauthResponse<LikeDislikeResponseModel>> addLike(@Body LikeDislikeModel model, @Header("Authorization") String token);

    @DELETE(ApiStatics.like)
    Call<OauthResponse<LikeDislikeResponseModel>> deleteLike(@Query("id") int id, @Query("type") String type, @Header("Authorization") String token);

    /**
     * Uses the same siteURL as getSite, told apart only by the HTTP method; the reply data is an
     * Integer.
     */
    @POST(ApiStatics.siteURL)
    Call<SimpleResponseModel> addPlace(@Body AddPlaceModel model, @Header("Authorization") String token);

    /**
     * Second step of adding a picture: the model carries the server path that uploadTempPicture
     * returned, so that upload must finish first.
     */
    @POST(ApiStatics.photoURL)
    Call<SimpleResponseModel> attachPhoto(@Body AttachPictureToServerRequestModel model, @Header("Authorization") String token);

    /**
     * The one call with no Authorization header; grant type, credentials and client values go as
     * form fields, and the token comes back as Oauth2Model, outside the envelope.
     */
    @FormUrlEncoded
    @POST(ApiStatics.authorizeURL)
    Call<Oauth2Model> authorizer(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password, @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    @POST(ApiStatics.changePassword)
    Call<SimpleResponseModel> changePassword(@Body ChangePasswordModel model, @Header("Authorization") String token);

    @POST(ApiStatics.checkin)
    Call<SimpleResponseModel> checkin(@Body CheckinModel model, @Header("Authorization") String token);

    /**
     * getSite, getEvent and getDeal each take an int id and return a SiteModel, each inside its
     * own envelope subclass.
     */
    @GET(ApiStatics.siteURL)
    Call<SiteMetaDataModel> getSite(@Query("id") int id, @Header("Authorization") String token);

    @GET(ApiStatics.eventURL)
    Call<EventMetaDataModel> getEvent(@Query("id") int id, @Header("Authorization") String token);

    @GET(ApiStatics.dealURL)
    Call<DealMetaDataModel> getDeal(@Query("id") int id, @Header("Authorization") String token);

    /**
     * Paged by limit and offset; unlike the other lookups, the id here is a String.
     */
    @GET(ApiStatics.photoURL)
    Call<PhotoMetaDataModel> getPhoto(@Query("id") String id, @Query("type") String type, @Query("limit") int limit, @Query("offset") int offset, @Header("Authorization") String token);

    /**
     * Comments of one object, named by id and type, ordered by sortType and paged by limit and
     * offset.
     */
    @GET(ApiStatics.commentURL)
    Call<CommentMetaDatamodel> getComment(@Query("id") int id, @Query("type") String type, @Query("sortType") String sortType, @Query("limit") int limit, @Query("offset") int offset, @Header("Authorization") String token);

    /**
     * Posts to the same path that getComment reads from.
     */
    @POST(ApiStatics.commentURL)
    Call<SimpleResponseModel> sendComment(@Body CommentSendModel model, @Header("Authorization") String token);

    @POST(ApiStatics.rate)
    Call<SimpleResponseModel> sendRate(@Body RateRequestModel model, @Header("Authorization") String token);

    /**
     * userId is a String here and in getProfile, matching the id of UserProfileModel.
     */
    @GET(ApiStatics.userRating)
    Call<OauthResponse<UserRatesResponseModel>> getUserRating(@Query("userId") String userId, @Header("Authorization") String token);

    @GET(ApiStatics.profile)
    Call<OauthResponse<UserProfileModel>> getProfile(@Query("userId") String userId, @Header("Authorization") String token);

    @POST(ApiStatics.profile)
    Call<UpdateProfileResponseModel> updateProfile(@Body UserProfileModel model, @Header("Authorization") String token);

    /**
     * Selects and deletes a profile photo on one path: a body for POST and a query value for
     * DELETE, as with likes.
     */
    @POST(ApiStatics.profilePhoto)
    Call<OauthResponse<String>> selectIndexProfileImage(@Body PhotoIDModel model, @Header("Authorization") String token);

    @DELETE(ApiStatics.profilePhoto)
    Call<OauthResponse<String>> deleteIndexProfileImage(@Query("id") int id, @Header("Authorization") String token);

    /**
     * A POST whose SearchRequest body carries the category and subcategory filters and the limit.
     */
    @POST(ApiStatics.searchURL)
    Call<SearchResponseMetaDataModel> search(@Body SearchRequest request, @Header("Authorization") String token);

    /**
     * getHotel and getTimeLine also use POST, sending their paging values in a body rather than in
     * the query.
     */
    @POST(ApiStatics.hotel)
    Call<OauthResponse<HotelResponseModel>> getHotel(@Body HotelRequest request, @Header("Authorization") String token);

    @POST(ApiStatics.timeLine)
    Call<OauthResponse<List<TimeLineResponse>>> getTimeLine(@Body TimeLineRequest request, @Header("Authorization") String token);

    @GET(ApiStatics.advertisement)
    Call<OauthResponse<List<AdvertisementModel>>> getAds(@Query("state") int state, @Query("limit") int limit, @Header("Authorization") String token);

    @GET(ApiStatics.category)
    Call<OauthResponse<CategoryModel>> getCategories(@Header("Authorization") String token);

    /**
     * Returns the whole tree of countries, provinces and cities in one reply.
     */
    @GET(ApiStatics.offlineCity)
    Call<OauthResponse<List<OfflineCountryModel>>> getOfflineCities(@Header("Authorization") String token);

    /**
     * The exchange, newspaper and traffic map calls all return a UrlsModel, chosen by a source
     * query value.
     */
    @GET(ApiStatics.exchange)
    Call<OauthResponse<UrlsModel>> getExchange(@Query("source") String source, @Header("Authorization") String token);

    @GET(ApiStatics.newsPaper)
    Call<OauthResponse<UrlsModel>> getNewsPapers(@Query("source") String source, @Query("type") String type, @Header("Authorization") String token);

    @GET(ApiStatics.trafficMap)
    Call<OauthResponse<UrlsModel>> getTrafficMap(@Query("source") String source, @Header("Authorization") String token);

    @GET(ApiStatics.sosPhones)
    Call<OauthResponse<SOSPhoneModel>> getSOSPhones(@Header("Authorization") String token);

    @GET(ApiStatics.airLinesStatus)
    Call<OauthResponse<AirLinesModel>> getAirLineStatus(@Header("Authorization") String token);

    @GET(ApiStatics.wikiCity)
    Call<OauthResponse<WikiCityModel>> getWikiCity(@Query("id") int id, @Header("Authorization") String token);

    @POST(ApiStatics.reportAbuseURL)
    Call<SimpleResponseModel> reportAbuse(@Body ReportModel model, @Header("Authorization") String token);

    @Multipart
    @POST(ApiStatics.uploadTempPicture)
    Call<UploadTempMetaDataModel> uploadTempPicture(@Part("description") RequestBody description, @Part MultipartBody.Part picture, @Header("Authorization") String token);
}
