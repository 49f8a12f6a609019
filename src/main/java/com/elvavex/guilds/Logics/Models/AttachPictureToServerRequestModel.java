/*
 * Gson-mapped body of attachPhoto; picturePath is the data string that uploadTempPicture returned.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Attaches a picture uploaded by uploadImageToTemp (its server path) to a site.
 */
public class AttachPictureToServerRequestModel {

    @SerializedName("siteId")
    public int siteId;

    @SerializedName("picturePath")
    public String picturePath;
}
