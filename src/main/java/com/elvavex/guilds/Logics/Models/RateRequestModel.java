/*
 * Gson-mapped rating of one object; sendRate sends it, and UserRatesResponseModel reads it back.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class RateRequestModel {

    @SerializedName("objectId")
    public int objectId;

    @SerializedName("type")
    public String type;

    @SerializedName("rate")
    public int rate;
}
