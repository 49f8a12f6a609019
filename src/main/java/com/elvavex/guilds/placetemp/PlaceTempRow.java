/*
 * Mirrors one place_temp row, carrying an AddPlaceModel and a list of AddPlaceImageModel as Gson
 * JSON strings between cursors, ContentValues and model objects.
 */
package com.elvavex.guilds.placetemp;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.AddPlaceModel;

import java.util.ArrayList;
import java.util.List;

public class PlaceTempRow {
    public long id;
    public String name;
    public String objectJson;
    public String picturesJson;

    public PlaceTempRow() {
    }

    /**
     * Columns are read by position, so the cursor must supply _id, name, object and pictures in
     * that order, as PlaceTempStore queries them.
     */
    public PlaceTempRow(Cursor cursor) {
        id = cursor.getLong(0);
        name = cursor.getString(1);
        objectJson = cursor.getString(2);
        picturesJson = cursor.getString(3);

    }

    public ContentValues toContentValues() {
        // _id is left out so SQLite assigns it; PlaceTempStore writes the new id back into the
        // row.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("object", objectJson);
        values.put("pictures", picturesJson);
        return values;
    }

    public void setModel(AddPlaceModel model) {
        try {
            Gson gson = new Gson();
            objectJson = gson.toJson(model);
        } catch (Exception ignored) {
            // Falls back to an empty string because the object column is declared not null.
            objectJson = "";
        }
    }

    public AddPlaceModel getModel() {
        AddPlaceModel model = null;
        try {
            Gson gson = new Gson();
            model = gson.fromJson(objectJson, AddPlaceModel.class);
        } catch (Exception ignored) {
        }
        // Stays null when the JSON cannot be parsed.
        return model;
    }

    /**
     * Any failure while parsing or iterating, including a null array, leaves the returned list
     * empty rather than null.
     */
    public List<AddPlaceImageModel> getPictures() {
        List<AddPlaceImageModel> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            AddPlaceImageModel[] pictures = gson.fromJson(picturesJson, AddPlaceImageModel[].class);
            for (AddPlaceImageModel m : pictures)
                list.add(m);
        } catch (Exception ignored) {
        }
        return list;
    }

}
