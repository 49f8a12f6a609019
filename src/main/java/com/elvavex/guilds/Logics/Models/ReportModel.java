/*
 * Gson-mapped body of reportAbuse; objectId and objectType together identify the reported object,
 * and objectId stays 0 if unset.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

/**
 * reportType takes a ReportTypes value; objectType is the reported object's type.
 */
public class ReportModel {

    @SerializedName("reportType")
    public String reportType;

    @SerializedName("objectId")
    public int objectId;

    @SerializedName("objectType")
    public String objectType;
}
