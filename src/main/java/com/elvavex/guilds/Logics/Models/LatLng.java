/*
 * Gson-mapped coordinate pair held as boxed Doubles, so a missing key leaves null rather than 0.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class LatLng {

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;
}
