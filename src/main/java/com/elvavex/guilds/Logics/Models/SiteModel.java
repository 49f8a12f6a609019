/*
 * Gson-mapped place shared by the site, event and deal replies. It implements BasePlaceInterface
 * by returning id and type directly, so getObjectType is whatever type string the server sent.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;
import com.elvavex.guilds.Logics.BasePlaceInterface;

/**
 * The place of a site, event or deal reply.
 */
public class SiteModel implements BasePlaceInterface {

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("review")
    public String review;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getObjectType() {
        return type;
    }
}
