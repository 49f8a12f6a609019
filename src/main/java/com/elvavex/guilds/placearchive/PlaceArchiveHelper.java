package com.elvavex.guilds.placearchive;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every column except _id is not null, so insert rejects a row with no place id, type, name or
 * object.
 */
public class PlaceArchiveHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "placeArchive.db";
    /**
     * onUpgrade is empty, so raising this number leaves the existing table and its data unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    // We create an SQL statement to create our table.
    private static final String DATABASE_CREATE = "create table place_archive( _id integer primary key autoincrement, place_id text not null, type text not null, name text not null, object text not null );";

    public PlaceArchiveHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // This is the first time creating the database.
    @Override
    public void onCreate(SQLiteDatabase database) {
        // We execute the create sql statement created above.
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
