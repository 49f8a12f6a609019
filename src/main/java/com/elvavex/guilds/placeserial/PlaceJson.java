/*
 * Static helpers that convert search results, sites and image lists to and from JSON, using a new
 * Gson for each call.
 */
package com.elvavex.guilds.placeserial;

import com.google.gson.Gson;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;

import java.util.List;

public class PlaceJson {
    public static SearchItems parseSearchItems(String source) {
        Gson gson = new Gson();
        return gson.fromJson(source, SearchItems.class);
    }

    public static String siteToJson(SiteModel model) {
        Gson gson = new Gson();
        // Passing SiteModel.class makes Gson serialize by the declared type rather than the
        // argument's runtime class.
        return gson.toJson(model, SiteModel.class);
    }

    public static String searchItemsToJson(SearchItems searchItems) {
        Gson gson = new Gson();
        return gson.toJson(searchItems);
    }

    /**
     * Only this method catches Gson failures, returning an empty string. The parse methods let
     * malformed input throw to the caller.
     */
    public static String imagesToJson(List<AddPlaceImageModel> pictures) {
        try {
            Gson gson = new Gson();
            return gson.toJson(pictures);
        } catch (Exception e) {
            return "";
        }
    }

    public static SiteModel parseSite(String s) {
        Gson gson = new Gson();
        return gson.fromJson(s, SiteModel.class);
    }
}
