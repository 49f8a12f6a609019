/*
 * Gson-mapped list of the user's ratings, each one a RateRequestModel.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRatesResponseModel {

    @SerializedName("rates")
    public List<RateRequestModel> rates;
}
