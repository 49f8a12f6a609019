/*
 * Gson-mapped middle level of the offline location tree: one province of a country and its cities.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfflineProvinceModel {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("cities")
    public List<OfflineCityModel> cities;
}
