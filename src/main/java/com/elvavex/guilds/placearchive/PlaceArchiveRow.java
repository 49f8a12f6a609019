/*
 * Converts between a place_archive row, a SiteModel and ContentValues. The cursor constructor
 * reads stored columns by position. The SiteModel constructor copies id, type and title and
 * serializes the whole site through PlaceJson. toSiteModel parses objectJson back into a site.
 */
package com.elvavex.guilds.placearchive;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.placeserial.PlaceJson;

/**
 * One row of place_archive; objectJson holds the Gson JSON of the SiteModel.
 */
public class PlaceArchiveRow {
    public long id;
    public int placeId;
    public String objectType;
    public String name;
    public String objectJson;

    /**
     * Column indexes follow the column order in PlaceArchiveStore: _id, place_id, type, name, object.
     */
    public PlaceArchiveRow(Cursor cursor) {
        // The cursor must be on a row and must select the columns in exactly this order; any other
        // projection fills the fields from the wrong columns.
        id = cursor.getLong(0);
        placeId = cursor.getInt(1);
        objectType = cursor.getString(2);
        name = cursor.getString(3);
        objectJson = cursor.getString(4);
    }

    public PlaceArchiveRow(SiteModel site) {
        // id keeps its default 0 on this path until the row is inserted and read back through the
        // cursor constructor.
        placeId = site.id;
        objectType = site.type;
        name = site.title;
        objectJson = PlaceJson.siteToJson(site);
    }

    /**
     * id is not written; the table assigns it on insert.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("place_id", placeId);
        values.put("type", objectType);
        values.put("name", name);
        // The whole site goes into one text column; place_id, type and name are copies kept beside
        // it.
        values.put("object", objectJson);
        return values;
    }

    public SiteModel toSiteModel() {
        return PlaceJson.parseSite(objectJson);
    }
}
