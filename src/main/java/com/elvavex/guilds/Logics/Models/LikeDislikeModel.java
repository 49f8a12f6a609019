/*
 * Request body pairing a target id with a reaction type string. Types gathers the type strings as
 * like and dislike pairs for comments, sites, events and deals; photos have only a like value. The
 * constructor sets both fields, and id is sent under the lower-case key "id".
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class LikeDislikeModel {

    @SerializedName("id")
    public int id;

    @SerializedName("Type")
    public String type;


    public LikeDislikeModel(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public static class Types {

        public static String likePhoto = "likePhoto";
        public static String likeComment = "likeComment";
        public static String dislikeComment = "dislikeComment";
        public static String likeSite = "likeSite";
        public static String dislikeSite = "dislikeSite";
        public static String likeEvent = "likeEvent";
        public static String dislikeEvent = "dislikeEvent";
        public static String likeDeal = "likeDeal";
        public static String dislikeDeal = "dislikeDeal";

    }
}
