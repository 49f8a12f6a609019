/*
 * Gson-mapped rectangle given by its southwest and northeast corners, each one the LatLng model of
 * this package.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class LatLngBounds {

    @SerializedName("southwest")
    public LatLng southwest;

    @SerializedName("northeast")
    public LatLng northeast;
}
