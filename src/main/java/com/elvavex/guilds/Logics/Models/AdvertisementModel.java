/*
 * Gson-mapped advertisement from the list that getAds returns: an id, an image URL and a url.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class AdvertisementModel {

    @SerializedName("id")
    public int id;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("url")
    public String url;
}
