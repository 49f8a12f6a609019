/*
 * Holds rows of the place_temp table through one lazily created instance, adding, deleting and
 * listing PlaceTempRow objects. Synchronized methods open the writable database when it is not
 * open. The Async wrappers do the work in an AsyncTask and close the database in onPostExecute.
 * Insert and delete listeners receive null as a completion signal, and only readAllRowsAsync
 * passes rows.
 */
package com.elvavex.guilds.placetemp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.elvavex.guilds.GuildsApp;

import java.util.ArrayList;
import java.util.List;

public class PlaceTempStore {

    public interface PlaceTempListener {
        void onRowsLoaded(List<PlaceTempRow> rows);
    }


    private static PlaceTempStore instance;
    private PlaceTempHelper helper;
    private SQLiteDatabase database;
    private String columns[] = {"_id", "name", "object", "pictures"};

    private PlaceTempStore(Context context) {
        helper = new PlaceTempHelper(context);
    }

    public static PlaceTempStore getInstance() {
        if (instance == null)
            instance = new PlaceTempStore(GuildsApp.getContext());
        return instance;
    }

    public synchronized PlaceTempRow insertRow(PlaceTempRow row) {
        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        // insert returns the new _id, or -1 on error, and the row object is updated in place and
        // returned.
        row.id = database.insert("place_temp", null, row.toContentValues());
        return row;
    }

    public void insertRowAsync(final PlaceTempRow row, final PlaceTempListener listener) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                insertRow(row);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.onRowsLoaded(null);
                }
                // The database is closed after the listener runs; the next call reopens it through
                // openDatabase.
                closeDatabase();
            }
        }.execute();

    }

    public synchronized void deleteRow(PlaceTempRow row) {
        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        // Deletes by _id alone, so the row needs the id set by insertRow or read from a cursor.
        database.delete("place_temp", "_id =? ", new String[]{String.valueOf(row.id)});
    }

    public void deleteRowAsync(final PlaceTempRow row, final PlaceTempListener listener) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                deleteRow(row);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.onRowsLoaded(null);
                }
                closeDatabase();
            }
        }.execute();
    }

    /**
     * Opens unconditionally; callers first check that the handle is missing or closed.
     */
    public synchronized boolean openDatabase() {
        try {
            database = helper.getWritableDatabase();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void closeDatabase() {

        database.close();

    }

    public synchronized List<PlaceTempRow> readAllRows() {
        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        List<PlaceTempRow> list = new ArrayList<>();
        Cursor cursor = database.query("place_temp", columns, null, null, null, null, null);
        cursor.moveToFirst();
        // An empty table returns null rather than an empty list, so listeners have to handle null.
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        while (!cursor.isAfterLast()) {
            // Each row is copied out of the cursor before moving on, because the cursor is closed
            // before the list is returned.
            PlaceTempRow row = new PlaceTempRow(cursor);
            list.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public void readAllRowsAsync(final PlaceTempListener listener) {
        new AsyncTask<Void, Void, List<PlaceTempRow>>() {

            @Override
            protected List<PlaceTempRow> doInBackground(Void... params) {
                return readAllRows();
            }

            @Override
            protected void onPostExecute(List<PlaceTempRow> list) {
                super.onPostExecute(list);
                // Here the database is closed before the listener is called, unlike the insert and
                // delete wrappers.
                closeDatabase();
                if (listener != null) {
                    listener.onRowsLoaded(list);
                }
            }
        }.execute();
    }


}
