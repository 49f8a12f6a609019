/*
 * Defines the single SQLite table behind the search cache and creates it when the database file is
 * first opened. Its column name constants are shared with the archive and record classes, which
 * read and write rows by these names.
 */
package com.elvavex.guilds.search.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper runs onUpgrade only when this number is higher than the version stored in
     * the file, and onUpgrade's body is empty.
     */
    private static final int VERSION = 1;
    private static final String DB_NAME = "searchArchive.db";
    public static final String TABLE_NAME = "searchs";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_RATE = "rate";
    public static final String COLUMN_VIEW_COUNT = "view_count";
    public static final String COLUMN_COMMENT_COUNT = "comment_count";
    public static final String COLUMN_LIKE_COUNT = "like_count";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_OBJECT = "object";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_FEATURES = "features";
    /**
     * Holds SearchItems.id; exists and updateItem match rows on it together with type.
     */
    public static final String COLUMN_ITEM_ID = "place_id";
    public static final String COLUMN_CATEGORY = "categories";
    public static final String COLUMN_SUB_CATEGORY = "sub_categories";

    /**
     * Every column is not null, so SQLiteDatabase.insert returns -1 and stores nothing if, for
     * example, title or categories is null. The features column holds the "+id+id+" string that
     * queryItems searches with LIKE.
     */
    private static final String CREATE_SEARCH_TABLE = "create table " + TABLE_NAME + "( " +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_TITLE + " text not null, " +
            COLUMN_RATE + " real not null, " +
            COLUMN_VIEW_COUNT + " integer not null, " +
            COLUMN_COMMENT_COUNT + " integer not null, " +
            COLUMN_LIKE_COUNT + " integer not null, " +
            COLUMN_LATITUDE + " real not null, " +
            COLUMN_LONGITUDE + " real not null, " +
            COLUMN_TYPE + " text not null, " +
            COLUMN_OBJECT + " text not null, " +
            COLUMN_DATE + " integer not null, " +
            COLUMN_FEATURES + " text not null, " +
            COLUMN_ITEM_ID + " integer not null," +
            COLUMN_CATEGORY + " text not null, " +
            COLUMN_SUB_CATEGORY + " text not null " +
            ");";

    public SearchDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_SEARCH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
