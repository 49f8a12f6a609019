/*
 * Listens for legacy connectivity broadcasts and acts only when the attached network info reports
 * the CONNECTED state. The work runs on every such broadcast, so repeated connect events trigger
 * repeated ad loads and authorization calls. The authorization outcome is not used here.
 */
package com.elvavex.guilds.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.data.AdvertisementCache;
import com.elvavex.guilds.data.account.CredentialStore;

/**
 * Network receiver to check for internet connection, on connect:
 * 1: reloads ads
 * 2: authorizes again with the stored credentials.
 */

public class NetworkBroadCastReceiver extends BroadcastReceiver {

    public NetworkBroadCastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Any other action delivered to this receiver is ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without network info does nothing.
            if (info != null) {
                // Intermediate states such as CONNECTING fall through to the else-if and do
                // nothing.
                if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        //Check for ads to load
                        AdvertisementCache.loadAds();
                        // Both callbacks are empty, so success and failure look the same to the
                        // receiver and any token handling must happen inside ApiManager.
                        ApiManager.getInstance().authorizer(CredentialStore.getUsername(), CredentialStore.getPassword(), new ApiManager.ApiCallback<Oauth2Model>() {
                            @Override
                            public void onFailure(Throwable t) {

                            }

                            @Override
                            public void onResponse(Oauth2Model o) {

                            }
                        });

                } else if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                }
            }
        }
    }
}
