/*
 * Stores the username and password as plain strings in PreferenceStore under two fixed keys, and
 * reads the device's last known location from LocationManager. Both credential getters return null
 * until save has run, because PreferenceStore.getString defaults to null.
 */
package com.elvavex.guilds.data.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.utils.storage.PreferenceStore;

/**
 * The signed-in user's credentials and the device's last known location.
 */
public class CredentialStore {
    private static final String usernameKey = "CREDENTIAL_USERNAME";
    private static final String passwordKey = "CREDENTIAL_PASSWORD";

    public static String getUsername() {
        return PreferenceStore.getString(usernameKey);
    }

    public static String getPassword() {
        return PreferenceStore.getString(passwordKey);
    }

    /**
     * Each putString commits on its own, so the pair is written in two steps, username first.
     */
    public static void save(String username, String password) {
        PreferenceStore.putString(usernameKey, username);
        PreferenceStore.putString(passwordKey, password);
    }

    /**
     * GPS fix, else network fix; null when there is none or location is not permitted.
     */
    public static Location getLastLocation() {
        Context context = GuildsApp.getContext();
        // Only fine-location permission is checked, and LocationManager is never touched without
        // it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is asked only when GPS has no cached fix; if both return null,
            // null comes back.
            if (location == null)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
