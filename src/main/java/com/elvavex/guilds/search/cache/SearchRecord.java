/*
 * Converts between a SearchItems model and one row of the search table. Built from an item, it
 * derives the columns used for sorting and filtering and stores the whole item as JSON. Built from
 * a cursor, it reads the 15 projected columns by position, and toSearchItems rebuilds the item
 * from the stored JSON alone. toContentValues supplies the values for both insert and update.
 */
package com.elvavex.guilds.search.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.placeserial.PlaceJson;
import com.elvavex.guilds.utils.DateUtils;

public class SearchRecord {
    public String title;
    public String objectJson;
    public String type;
    public double rate;
    public double latitude;
    public double longitude;
    public long viewCount;
    public long commentCount;
    public long likeCount;
    public long rowId;
    public long date;
    public int placeId;
    public String features;
    public String categories;
    public String subCategories;

    public SearchRecord() {
    }

    /**
     * Reads by position, so the cursor must use SearchArchive's column order, with _id at 0 and
     * sub_categories at 14.
     */
    public SearchRecord(Cursor cursor) {
        this.rowId = cursor.getLong(0);
        this.title = cursor.getString(1);
        this.rate = cursor.getDouble(2);
        this.viewCount = cursor.getLong(3);
        this.commentCount = cursor.getLong(4);
        this.likeCount = cursor.getLong(5);
        this.latitude = cursor.getDouble(6);
        this.longitude = cursor.getDouble(7);
        this.type = cursor.getString(8);
        this.objectJson = cursor.getString(9);
        this.date = cursor.getLong(10);
        this.features = cursor.getString(11);
        this.placeId = cursor.getInt(12);
        this.categories = cursor.getString(13);
        this.subCategories = cursor.getString(14);
    }

    /**
     * A missing geoLocation or a null coordinate leaves 0.0. A rate that is null or not a number
     * ends up as 0.0 through the catch.
     */
    public SearchRecord(SearchItems searchItems) {
        this.placeId = searchItems.id;
        this.title = searchItems.title;
        this.viewCount = Long.valueOf(searchItems.viewCount);
        this.commentCount = Long.valueOf(searchItems.commentCount);
        this.likeCount = Long.valueOf(searchItems.likeCount);

        if (searchItems.geoLocation != null) {
            this.latitude = (searchItems.geoLocation.latitude != null ? searchItems.geoLocation.latitude : 0);
            this.longitude = (searchItems.geoLocation.longitude != null ? searchItems.geoLocation.longitude : 0);
        }

        this.type = searchItems.getType();
        this.date = DateUtils.toTimestamp(searchItems.lastUpdate);
        this.objectJson = PlaceJson.searchItemsToJson(searchItems);

        try {
            this.rate = Double.parseDouble(searchItems.rate);
        } catch (Exception ex) {
            this.rate = 0.0;
        }

        // Stored as "+id+id+" so single ids can be matched with LIKE "%+id+%"
        String val = "+";
        if (searchItems.featureValueIDs != null) {
            for (Integer i : searchItems.featureValueIDs) {
                val += String.valueOf(i.intValue()) + "+";
            }
        }
        this.features = val;
        // Copied as given; queryItems matches both with the same "%+id+%" pattern it uses for
        // features.
        this.categories = searchItems.categoryIds;
        this.subCategories = searchItems.subCategoryIds;
    }

    public SearchItems toSearchItems() {
        // Only the object JSON is used, so changes to the other columns never reach the returned
        // item.
        return PlaceJson.parseSearchItems(this.objectJson);
    }

    /**
     * Leaves out _id, so an insert gets a new id and an update keeps the old one. A null in any of
     * the not-null columns makes the write fail.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchDbHelper.COLUMN_TITLE, this.title);
        contentValues.put(SearchDbHelper.COLUMN_ITEM_ID, this.placeId);
        contentValues.put(SearchDbHelper.COLUMN_VIEW_COUNT, this.viewCount);
        contentValues.put(SearchDbHelper.COLUMN_COMMENT_COUNT, this.commentCount);
        contentValues.put(SearchDbHelper.COLUMN_LIKE_COUNT, this.likeCount);
        contentValues.put(SearchDbHelper.COLUMN_LATITUDE, this.latitude);
        contentValues.put(SearchDbHelper.COLUMN_LONGITUDE, this.longitude);
        contentValues.put(SearchDbHelper.COLUMN_TYPE, this.type);
        contentValues.put(SearchDbHelper.COLUMN_DATE, this.date);
        contentValues.put(SearchDbHelper.COLUMN_OBJECT, this.objectJson);
        contentValues.put(SearchDbHelper.COLUMN_RATE, this.rate);
        contentValues.put(SearchDbHelper.COLUMN_FEATURES, this.features);
        contentValues.put(SearchDbHelper.COLUMN_CATEGORY, this.categories);
        contentValues.put(SearchDbHelper.COLUMN_SUB_CATEGORY, this.subCategories);
        return contentValues;
    }
}
