/*
 * Request body for posting a comment, with field names set by the JSON keys. parentId is boxed so
 * it can be left null, unlike objectID, which defaults to 0.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class CommentSendModel {

    @SerializedName("BodyText")
    public String bodyText;

    @SerializedName("Type")
    public String type;

    @SerializedName("ObjectID")
    public int objectID;

    @SerializedName("UploadedPicturePath")
    public String uploadedPicturePath;

    @SerializedName("ParentID")
    public Integer parentId;
}
