/*
 * Gson-mapped profile that getProfile reads and updateProfile sends back whole; its id is a
 * string, matching the userId queries.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

/**
 * gender holds a GenderTypes value.
 */
public class UserProfileModel {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("gender")
    public String gender;

    @SerializedName("pictureUrl")
    public String pictureUrl;
}
