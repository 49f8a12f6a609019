/*
 * Gson-mapped data of getWikiCity: an int id, a name and a description text.
 */
package com.elvavex.guilds.Logics.Models.WikiCity;

import com.google.gson.annotations.SerializedName;

public class WikiCityModel {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;
}
