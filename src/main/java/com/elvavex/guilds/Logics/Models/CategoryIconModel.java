/*
 * Gson-mapped holder for a single url string.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class CategoryIconModel {

    @SerializedName("url")
    public String url;
}
