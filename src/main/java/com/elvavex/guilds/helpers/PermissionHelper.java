/*
 * One shared instance keeps a permitted flag. requestPermissions sets the flag from the current
 * grant state and, if anything is missing, asks through the fragment with REQUEST_CODE. The
 * fragment's permission callback must then pass its results to onResult, which recomputes the flag
 * and tells the listener. isPermitted reflects whichever of the two ran last.
 */
package com.elvavex.guilds.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Singleton that asks for runtime permissions through a fragment and remembers the last answer.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1001;

    private static PermissionHelper instance;
    private boolean permitted;

    public interface PermissionListener {
        void onResult(boolean granted);
    }

    public static PermissionHelper getInstance() {
        if (instance == null)
            instance = new PermissionHelper();
        return instance;
    }

    public void requestPermissions(Context context, Fragment fragment, String[] permissions) {
        // Starts true, so an empty permissions array counts as granted and no request is made.
        permitted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                permitted = false;
        }
        if (!permitted)
            fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    public boolean isPermitted() {
        return permitted;
    }

    /**
     * Empty results mean the request was cancelled and count as not granted.
     */
    public void onResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        // requestCode is not compared with REQUEST_CODE, so only this helper's results may be
        // routed here. Example: results {GRANTED, DENIED} set true, then false at the second
        // entry.
        permitted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                permitted = false;
        }
        if (listener != null)
            listener.onResult(permitted);
    }
}
