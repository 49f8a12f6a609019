/*
 * Gson-mapped config with one flag, adEnable, which stays false when the key is absent.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class ConfigFileResponseModel {

    @SerializedName("adEnable")
    public boolean adEnable;
}
