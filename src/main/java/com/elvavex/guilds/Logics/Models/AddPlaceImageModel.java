/*
 * Gson-mapped pair of paths for one draft picture; either path is null until it is set.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A picture of a place draft: picturePath is the server path from uploadImageToTemp, localPath the
 * file on the device.
 */
public class AddPlaceImageModel {

    @SerializedName("picturePath")
    public String picturePath;

    @SerializedName("localPath")
    public String localPath;
}
