/*
 * Application subclass that stores itself in a static field in onCreate, so static helpers can
 * reach a Context, package info and the debuggable flag from anywhere in the app. Before onCreate
 * runs, getInstance and getContext return null and the other static methods throw.
 */
package com.elvavex.guilds;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The application; its instance is the context that the app's singletons use.
 */
public class GuildsApp extends Application {
    private static GuildsApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GuildsApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static String getAppPackageName() {
        return instance.getPackageName();
    }

    /**
     * Reads versionCode for this app's own package from the PackageManager; NameNotFoundException
     * yields 0.
     */
    public static int getAppVersionCode() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Answers by lookup: any name the PackageManager cannot find, such as an app that is not
     * installed, gives false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Masks FLAG_DEBUGGABLE out of the application flags; a nonzero result means the build is
     * debuggable.
     */
    public static boolean isDebug() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void trackScreenView(String screenName) {
        Log.i(EventTracker.TAG, "ScreenView " + screenName);
    }
}
