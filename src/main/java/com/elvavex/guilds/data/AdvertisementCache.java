/*
 * Fetches a list of ads from the server with `loadAds` and hands them out one by one through
 * `nextAd`. `loadAds` swaps in an empty list at once. `nextAd` therefore returns null until a
 * successful reply replaces that list, and a failed request leaves it empty. `adIndex` is shared
 * state and is not reset on reload.
 */
package com.elvavex.guilds.data;

import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvertisementCache {
    private static List<AdvertisementModel> ads;
    static int adIndex = 0;

    public static void loadAds() {
        ads = new ArrayList<>();

        ApiManager.getInstance().getAds(new Callback<OauthResponse<List<AdvertisementModel>>>() {
            @Override
            public void onResponse(Call<OauthResponse<List<AdvertisementModel>>> call, Response<OauthResponse<List<AdvertisementModel>>> response) {
                // Accepts the reply only when both the HTTP code and the `meta` status code are
                // 200. Any other reply is ignored.
                if (response.code() == 200 && response.body() != null && response.body().meta != null && response.body().meta.statusCode == 200) {
                    ads = response.body().data;
                }
            }

            @Override
            public void onFailure(Call<OauthResponse<List<AdvertisementModel>>> call, Throwable t) {

            }
        });
    }

    // Returns the ads in rotation, wrapping around at the end of the list
    public static AdvertisementModel nextAd() {
        AdvertisementModel adv = null;

        if (ads != null && ads.size() > 0) {
            // Also covers a list that shrank after a reload. For example, with 3 ads and `adIndex`
            // at 3, the index wraps to 0 and the first ad is returned.
            if (adIndex > ads.size() - 1)
                adIndex = 0;

            adv = ads.get(adIndex);

            adIndex++;
        }

        return adv;
    }
}
