/*
 * Gson-mapped token reply of authorizer; its fields follow the JSON keys, and expires_in is an
 * int.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class Oauth2Model {

    @SerializedName("access_token")
    public String access_token;

    @SerializedName("token_type")
    public String token_type;

    @SerializedName("expires_in")
    public int expires_in;
}
