/*
 * Gson-mapped body of selectIndexProfileImage, carrying only the chosen photo's id.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class PhotoIDModel {

    @SerializedName("id")
    public int id;

    public PhotoIDModel(int id) {
        this.id = id;
    }
}
