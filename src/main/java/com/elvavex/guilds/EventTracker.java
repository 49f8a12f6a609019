/*
 * Writes like, view and comment events to the Android info log under one tag, each as a
 * space-separated line such as "View Site 12".
 */
package com.elvavex.guilds;

import android.util.Log;

/**
 * Writes user events to the log.
 */
public class EventTracker {
    /**
     * Package-private so that GuildsApp.trackScreenView logs under the same tag.
     */
    static final String TAG = "EventTracker";

    public static void trackLike(int id, String type, String action) {
        Log.i(TAG, "Like " + action + " " + type + " " + id);
    }

    public static void trackView(int id, String type) {
        Log.i(TAG, "View " + type + " " + id);
    }

    public static void trackView(String id, String type) {
        Log.i(TAG, "View " + type + " " + id);
    }

    public static void trackComment(int id, String type, String text) {
        Log.i(TAG, "Comment " + type + " " + id + " " + text);
    }
}
