/*
 * Loads a single place by id and type in one of three ways: from the server, from the local
 * repository, or from the server with the repository as a fallback. Callers set the id and type
 * through the chained setters on the singleton, then call `loadSite`. The callback first gets
 * `onStatus` with the source (1 for server, 2 for repository), then `onPlace` or `onError` with
 * that same status. A successful server result is saved into the repository before `onPlace` is
 * called.
 */
package com.elvavex.guilds.data;

import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.SiteMetaDataModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.placearchive.PlaceArchiveStore;
import com.elvavex.guilds.utils.ConnectivityChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiteLoader {
    private static SiteLoader instance;
    private int siteId;
    private String siteType;

    public static SiteLoader getInstance() {
        if (instance == null) {
            instance = new SiteLoader();
        }
        return instance;
    }

    // Status 2: the place is read from the local repository
    private void loadFromRepository(final SiteCallback callback) {
        // Reached directly in mode 2 or as a fallback in mode 3. In the fallback case, this second
        // `onStatus` follows `onStatus(1)`.
        if (callback != null)
            callback.onStatus(2);

        PlaceArchiveStore.getInstance().loadPlaceAsync(siteId, siteType, new PlaceArchiveStore.PlaceCallback() {
            @Override
            public void onPlaceResult(BasePlaceInterface place) {
                if (callback != null)
                    callback.onPlace(place, 2);
            }
        });
    }

    // Status 1: the place is fetched from the server
    private void loadSiteData(final boolean fallbackToRepository, final SiteCallback callback) {
        if (callback != null)
            callback.onStatus(1);

        // Only the type "Site" is fetched. For any other type, modes 1 and 3 report `onStatus(1)`
        // and nothing further.
        if (siteType.contentEquals("Site")) {
            fetchSite(fallbackToRepository, callback);
        }
    }

    private void fetchSite(final boolean fallbackToRepository, final SiteCallback callback) {
        ApiManager.getInstance().site(siteId, new Callback<SiteMetaDataModel>() {
            @Override
            public void onResponse(Call<SiteMetaDataModel> call, final Response<SiteMetaDataModel> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    // The callback receives the server's data object, not the `place` value handed
                    // back by the save.
                    PlaceArchiveStore.getInstance().saveAsync(response.body().data, new PlaceArchiveStore.PlaceCallback() {
                        @Override
                        public void onPlaceResult(BasePlaceInterface place) {
                            if (callback != null)
                                callback.onPlace(response.body().data, 1);
                        }
                    });
                } else if (response.code() == 200 && response.body() != null && response.body().meta != null) {
                    if (fallbackToRepository) {
                        loadFromRepository(callback);
                    } else if (callback != null) {
                        callback.onError(ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message), 1);
                    }
                } else {
                    if (fallbackToRepository) {
                        loadFromRepository(callback);
                    } else {
                        // Other HTTP codes and replies without meta go through the failure path
                        // with null arguments.
                        onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SiteMetaDataModel> call, Throwable t) {
                // With fallback, network failures go to the repository. For example, mode 3 with
                // no network calls `onStatus(1)`, then `onStatus(2)`, then `onPlace(place, 2)`.
                if (fallbackToRepository) {
                    loadFromRepository(callback);
                } else if (callback != null) {
                    // Current connectivity decides which of the two fixed messages is reported.
                    if (ConnectivityChecker.isConnected()) {
                        callback.onError("خطا در ارتباط با سرور.", 1);
                    } else {
                        callback.onError("خطا، ارتباط با اینترنت برقرار نیست.", 1);
                    }
                }
            }
        });
    }

    public SiteLoader setSiteId(int value) {
        siteId = value;
        return this;
    }

    public SiteLoader setSiteType(String value) {
        siteType = value;
        return this;
    }

    // 1: online only, 3: online with repository fallback, 2: repository only
    public void loadSite(int loadMode, SiteCallback callback) {
        // Any `loadMode` value other than 1, 2 or 3 does nothing, and the callback is never
        // called.
        if (loadMode == 1) {
            loadSiteData(false, callback);
        } else if (loadMode == 3) {
            loadSiteData(true, callback);
        } else if (loadMode == 2) {
            loadFromRepository(callback);
        }
    }

    public interface SiteCallback {
        void onStatus(int status);

        void onPlace(BasePlaceInterface result, int status);

        void onError(String message, int status);
    }
}
