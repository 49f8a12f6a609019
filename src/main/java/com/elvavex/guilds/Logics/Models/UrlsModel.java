/*
 * Gson-mapped list of URL strings, returned by the exchange, newspaper and traffic map calls.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlsModel {

    @SerializedName("urls")
    public List<String> urls;
}
