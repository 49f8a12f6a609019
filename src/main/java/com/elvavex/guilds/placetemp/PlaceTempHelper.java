/*
 * Creates the placeTemp.db database with its single place_temp table, where each row holds a name
 * and two JSON text columns, all declared not null.
 */
package com.elvavex.guilds.placetemp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaceTempHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "placeTemp.db";
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE = "create table place_temp( _id integer primary key autoincrement, name text not null, object text not null, pictures text not null );";

    public PlaceTempHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * With DATABASE_VERSION at 1 and an empty onUpgrade, raising the version would leave existing
     * tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
