/*
 * Gson-mapped body of changePassword, carrying the old and the new password.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordModel {

    @SerializedName("oldPassword")
    public String oldPassword;

    @SerializedName("newPassword")
    public String newPassword;
}
