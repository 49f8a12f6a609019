/*
 * Gson-mapped timeline entry from getTimeLine; the date stays as the raw string and is never
 * parsed.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class TimeLineResponse {

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("date")
    public String date;
}
