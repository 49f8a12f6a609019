/*
 * Gson-mapped picture that carries only its large image URL.
 */
package com.elvavex.guilds.Logics.Models.search;

import com.google.gson.annotations.SerializedName;

public class PictureModel {

    @SerializedName("largeImageUrl")
    public String largeImageUrl;
}
