/*
 * Reports whether the active network is connected, using the app context's ConnectivityManager; no
 * active network gives false, which is how AppTest.disconnect switches it off.
 */
package com.elvavex.guilds.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvavex.guilds.GuildsApp;

public class ConnectivityChecker {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) GuildsApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
