package com.elvavex.guilds.Logics.Models;

import com.google.gson.a.c_2;

public class CommentSendModel {

    @c_2(a = "BodyText")
    public String bodyText;

    @c_2(a = "Type")
    public String type;

    @c_2(a = "ObjectID")
    public int objectID;

    @c_2(a = "UploadedPicturePath")
    public String uploadedPicturePath;

    /**
     * Boxed so it can stay null, unlike objectID, which defaults to 0.
     */
    @c_2(a = "ParentID")
    public Integer parentId;
}
