/*
 * Gson-mapped body of checkin; the constructor sets its one field, siteId.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class CheckinModel {

    @SerializedName("siteId")
    public int siteId;

    public CheckinModel(int siteId) {
        this.siteId = siteId;
    }
}
