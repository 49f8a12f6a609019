/*
 * Keeps one CategoryModel as Gson JSON in a private SharedPreferences file, together with the time
 * it was written, and keeps the last parsed value in memory. refreshCategory first asks
 * loadCachedCategory for a copy no older than ten days. Only when none comes back does
 * fetchFromServer download one and hand it to saveCategory, which writes it on a background
 * AsyncTask. The JSON and the timestamp are read and written through readString and writeString,
 * and readCachedCategory and loadFromDiskIfFresh share cachedCategory. Listener callbacks arrive
 * in onPostExecute, after the background work has finished.
 */
package com.elvavex.guilds.categorycache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.CategoryModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.utils.ConnectivityChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryCache {
    /**
     * Filled lazily by getInstance, so every caller that goes through getInstance shares one cache
     * object and its retry counter.
     */
    public static CategoryCache instance;
    /**
     * Last parsed category. readCachedCategory sets it only when it is empty, and each successful
     * loadFromDiskIfFresh overwrites it.
     */
    private CategoryModel cachedCategory;
    private final String objectKey = "OBJECT_KEY";
    /**
     * Holds System.currentTimeMillis() as a decimal string, which writeToDisk writes right after
     * the object.
     */
    private final String dateKey = "DATE_KEY";
    // Ten days
    private final int cacheDurationMillis = 1000 * 60 * 60 * 24 * 10;
    /**
     * Retry budget for fetchFromServer. Each retry decrements it and a successful response resets
     * it to 5, so it counts consecutive failures across calls rather than within a single call.
     */
    private int retriesLeft = 5;

    public CategoryCache() {
    }


    private SharedPreferences getPrefs(Context context) {
        // Both keys live in the same private preferences file, so the object and its timestamp are
        // stored side by side.
        return context.getSharedPreferences("CategoryDiskData", Context.MODE_PRIVATE);
    }

    public static CategoryCache getInstance() {
        if (instance == null)
            instance = new CategoryCache();
        return instance;
    }

    private String readString(String key) {
        SharedPreferences prefs = getPrefs(GuildsApp.getContext());
        // A missing key returns this default, which loadFromDiskIfFresh checks for before reading
        // the date.
        return prefs.getString(key, "");
    }

    private void writeString(String key, String val) {
        SharedPreferences prefs = getPrefs(GuildsApp.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        // commit blocks until the write finishes. saveCategory keeps that off the main thread by
        // calling writeToDisk from doInBackground.
        editor.commit();
    }

    public interface CategoryListener {
        void onLoaded(CategoryModel category);
    }

    private void fetchFromServer() {
        ApiManager.getInstance().getCategories(new Callback<OauthResponse<CategoryModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<CategoryModel>> call, Response<OauthResponse<CategoryModel>> response) {
                // Any HTTP code other than 200, a missing body or meta, or a meta.statusCode other
                // than 200 is routed into onFailure, so it goes through the same retry logic.
                if (response.code() != 200 || response.body() == null || response.body().meta == null || response.body().meta.statusCode != 200) {
                    onFailure(null, null);
                } else {
                    // The payload is stored with no listener, so nobody is notified when the
                    // download lands; readers see it on their next load.
                    saveCategory(response.body().data, null);
                    retriesLeft = 5;
                }
            }

            @Override
            public void onFailure(Call<OauthResponse<CategoryModel>> call, Throwable t) {
                // Retries at once while a connection is reported and budget remains: starting from
                // 5, that is one request plus up to 5 retries. When offline, the attempt ends
                // without spending the budget.
                if (ConnectivityChecker.isConnected() && retriesLeft > 0) {
                    retriesLeft--;
                    fetchFromServer();
                }
            }
        });
    }

    public void saveCategory(final CategoryModel model, final CategoryListener listener) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the main thread. The boolean it returns decides whether the listener
                // receives the model or null.
                return writeToDisk(model);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    if (listener != null)
                        listener.onLoaded(model);
                } else {
                    if (listener != null)
                        listener.onLoaded(null);
                }
            }
        }.execute();
    }

    public void loadCategory(final CategoryListener listener) {

        new AsyncTask<Void, Void, CategoryModel>() {
            @Override
            protected CategoryModel doInBackground(Void... params) {
                // readCachedCategory applies no age check, unlike the path used by
                // loadCachedCategory.
                return readCachedCategory();
            }

            @Override
            protected void onPostExecute(CategoryModel category) {
                super.onPostExecute(category);
                if (listener != null)
                    listener.onLoaded(category);
            }
        }.execute();
    }


    public boolean writeToDisk(CategoryModel category) {
        try {
            // Any serialization or preference error is caught and reported as false.
            String objString = new Gson().toJson(category);
            String dateString = String.valueOf(System.currentTimeMillis());

            // The object is written before the date, and each write is committed on its own.
            writeString(objectKey, objString);
            writeString(dateKey, dateString);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * Tries to load category.
     * If failed it will try to download it.
     */
    public void refreshCategory() {
        loadCachedCategory(new CategoryListener() {
            @Override
            public void onLoaded(CategoryModel category) {
                // A fresh cached copy ends the refresh here. Only a missing, stale or unreadable
                // copy triggers a download.
                if (category == null)
                    fetchFromServer();
            }
        });
    }

    /**
     * Tries to load a category.
     * May return null if nothing existed or it was too old
     * @param categoryListener listener to get the result.
     */
    public void loadCachedCategory(final CategoryListener categoryListener) {

        new AsyncTask<Void, Void, CategoryModel>() {
            @Override
            protected CategoryModel doInBackground(Void... params) {
                // On a fresh hit, loadFromDiskIfFresh has just reassigned cachedCategory, which is
                // then returned. A stale entry yields null even when an older value sits in
                // memory.
                if (!loadFromDiskIfFresh())
                    return null;
                return cachedCategory;
            }

            @Override
            protected void onPostExecute(CategoryModel category) {
                super.onPostExecute(category);
                if (categoryListener != null)
                    categoryListener.onLoaded(category);
            }
        }.execute();
    }

    public CategoryModel readCachedCategory() {
        // Disk is read only when nothing is in memory, so a value already loaded is returned
        // whatever its age. A parse failure returns null and leaves the field unset.
        if (cachedCategory == null) {
            try {
                String objString = readString(objectKey);
                Gson gson = new Gson();
                cachedCategory = gson.fromJson(objString, CategoryModel.class);
            } catch (Exception e) {
                return null;
            }

        }
        return cachedCategory;

    }

    public boolean loadFromDiskIfFresh() {
        try {
            String objString = readString(objectKey);
            // With no stored object there is no cache, so the date is never consulted.
            if (objString.contentEquals(""))
                return false;
            String dateString = readString(dateKey);
            // A date that cannot be parsed throws here and is caught below, which counts the entry
            // as not fresh.
            long originalTime = Long.parseLong(dateString);
            // Example: an entry written at time T stays fresh through T + 864,000,000 ms (10 days)
            // and is rejected from T + 864,000,001 onward.
            if (System.currentTimeMillis() > originalTime + cacheDurationMillis)
                return false;
            Gson gson = new Gson();
            cachedCategory = gson.fromJson(objString, CategoryModel.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
