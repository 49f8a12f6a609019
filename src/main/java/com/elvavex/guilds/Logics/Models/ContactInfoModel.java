/*
 * Gson-mapped address and location fields of a place, all held as strings.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class ContactInfoModel {

    @SerializedName("address")
    public String address;

    @SerializedName("cityCode")
    public String cityCode;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("cityRef")
    public String cityRef;

    @SerializedName("countryName")
    public String countryName;

    /**
     * Keyed countryId here, while AddOrEditPlaceInterface calls the matching value countryRef.
     */
    @SerializedName("countryId")
    public String countryId;

    @SerializedName("provinceName")
    public String provinceName;

    @SerializedName("provinceRef")
    public String provinceRef;
}
