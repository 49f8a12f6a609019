/*
 * Gson-mapped data of the addLike and deleteLike replies; both counts stay 0 when their keys are
 * absent.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The like and dislike counts of the object after the change.
 */
public class LikeDislikeResponseModel {

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("dislikeCount")
    public int dislikeCount;
}
