/*
 * Gson-mapped photo from getPhoto: its id and a PictureModel that holds the large image URL.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;
import com.elvavex.guilds.Logics.Models.search.PictureModel;

public class PhotoModel {

    @SerializedName("id")
    public int id;

    @SerializedName("picture")
    public PictureModel picture;
}
