/*
 * Gson-mapped city, the leaf of the offline tree of countries, provinces and cities.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class OfflineCityModel {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
