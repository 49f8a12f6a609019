/*
 * Stores SiteModel objects in the place_archive SQLite table, keyed by the pair of place id and
 * object type, through one lazily created instance. Each synchronized method opens the writable
 * database itself when it is not open, so the methods need no particular call order. The Async
 * wrappers run their work in an AsyncTask and close the database in onPostExecute. saveAsync
 * checks containsPlace and then calls updatePlace or insertPlace, updating an existing row for the
 * pair rather than adding another, since the table has no unique constraint on those columns.
 */
package com.elvavex.guilds.placearchive;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.SiteModel;

public class PlaceArchiveStore {
    public interface PlaceCallback {
        void onPlaceResult(BasePlaceInterface site);
    }

    private static PlaceArchiveStore instance;

    private PlaceArchiveHelper helper;
    private SQLiteDatabase database;
    /**
     * Same order as the table schema, so cursors from these queries expose the fields in schema
     * order.
     */
    private String columns[] = {"_id", "place_id", "type", "name", "object"};

    private PlaceArchiveStore(Context context) {
        helper = new PlaceArchiveHelper(context);
    }

    /**
     * Created on first call, and the helper it holds is reused for every later open.
     */
    public static PlaceArchiveStore getInstance() {
        if (instance == null)
            instance = new PlaceArchiveStore(GuildsApp.getContext());
        return instance;
    }

    /**
     * Returns the first row matching both placeId and objectType as a SiteModel. It returns null
     * when nothing matches or when the query or the conversion throws.
     */
    public synchronized BasePlaceInterface findPlace(int placeId, String objectType) {
        if (database == null || !database.isOpen())
            openDatabase();


        // place_id is a text column, so the integer id is bound as its decimal string.
        String[] whereArgs = {String.valueOf(placeId), objectType};
        Cursor cursor = null;
        try {
            cursor = database.query("place_archive", columns, "place_id=? and type=?",
                    whereArgs, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ignored) {
        }
        SiteModel site = null;
        try {
            while (cursor != null && !cursor.isAfterLast()) {
                PlaceArchiveRow row = new PlaceArchiveRow(cursor);

                // A match is confirmed in Java against the parsed row, in addition to the SQL
                // filter.
                if (row.objectType.contentEquals(objectType) && row.placeId == placeId) {
                    site = row.toSiteModel();
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        // The cursor is closed whenever one was obtained, including after a swallowed exception.
        if (cursor != null)
            cursor.close();
        return site;
    }

    public void loadPlaceAsync(final int placeId, final String objectType, final PlaceCallback callback) {
        new AsyncTask<Void, Void, BasePlaceInterface>() {
            @Override
            protected BasePlaceInterface doInBackground(Void... params) {
                return findPlace(placeId, objectType);
            }

            @Override
            protected void onPostExecute(BasePlaceInterface site) {
                super.onPostExecute(site);
                if (callback != null)
                    callback.onPlaceResult(site);
                // The database is closed only after the callback runs, so the result is delivered
                // first; the next synchronized call reopens it.
                closeDatabase();
            }
        }.execute();
    }

    public synchronized void insertPlace(SiteModel site) {
        if (database == null || !database.isOpen())
            openDatabase();

        try {
            // Insert errors are swallowed, so callers never see a failed insert.
            database.insert("place_archive", null, new PlaceArchiveRow(site).toContentValues());
        } catch (Exception ignored) {
        }
    }

    public synchronized void saveAsync(final SiteModel site, final PlaceCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Update-or-insert keeps a repeated save for the same id and type from adding a
                // second row in this sequence.
                if (containsPlace(site)) {
                    try {
                        updatePlace(site);
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        insertPlace(site);
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The callback only signals completion: it receives null whether the write
                // succeeded or not.
                if (callback != null)
                    callback.onPlaceResult(null);
                closeDatabase();
            }
        }.execute();
    }

    public synchronized boolean containsPlace(BasePlaceInterface site) {
        if (database == null || !database.isOpen())
            openDatabase();


        // Uses the same pair of interface id and object type that findPlace and updatePlace filter
        // on.
        String[] whereArgs = {String.valueOf(site.getId()), site.getObjectType()};
        Cursor cursor = null;
        try {
            cursor = database.query("place_archive", columns, "place_id=? and type=?",
                    whereArgs, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ignored) {
        }
        while (cursor != null && !cursor.isAfterLast()) {
            PlaceArchiveRow row = new PlaceArchiveRow(cursor);

            if (row.objectType.contentEquals(site.getObjectType()) && row.placeId == site.getId()) {
                // The cursor is closed before the early return as well as at the end.
                cursor.close();
                return true;
            }
        }
        if (cursor != null)
            cursor.close();
        return false;

    }

    public synchronized void updatePlace(SiteModel site) {
        if (database == null || !database.isOpen())
            openDatabase();

        String[] whereArgs = {String.valueOf(site.getId()), site.getObjectType()};

        try {
            // Rewrites every row matching the pair with values built from the new site.
            database.update("place_archive", new PlaceArchiveRow(site).toContentValues()
                    , "place_id=? and type=?",
                    whereArgs);
        } catch (Exception ignored) {
        }
    }


    public synchronized boolean openDatabase() {
        // An already open handle is reused. The method returns false only if getWritableDatabase
        // throws.
        if (database == null || !database.isOpen()) {
            try {
                database = helper.getWritableDatabase();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public synchronized void closeDatabase() {

        // Does nothing when there is no handle or it is already closed.
        if (database != null && database.isOpen())
            database.close();

    }

}
