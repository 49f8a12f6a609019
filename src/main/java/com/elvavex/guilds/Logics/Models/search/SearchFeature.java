/*
 * Gson-mapped feature filter holding the ids of the chosen feature values.
 */
package com.elvavex.guilds.Logics.Models.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchFeature {

    @SerializedName("featureValueIds")
    public List<Integer> featureValueIds;
}
