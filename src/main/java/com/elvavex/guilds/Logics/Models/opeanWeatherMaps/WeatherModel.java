/*
 * Gson-mapped weather entry holding its main, description and icon values as plain strings.
 */
package com.elvavex.guilds.Logics.Models.opeanWeatherMaps;

import com.google.gson.annotations.SerializedName;

public class WeatherModel
{
    @SerializedName("main")
    public String main;

    @SerializedName("description")
    public String description;

    @SerializedName("icon")
    public String icon;
}
