/*
 * Gson-mapped body of getHotel: a city plus limit and offset for paging.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class HotelRequest {

    @SerializedName("city")
    public String city;

    @SerializedName("limit")
    public int limit;

    @SerializedName("offset")
    public int offset;
}
