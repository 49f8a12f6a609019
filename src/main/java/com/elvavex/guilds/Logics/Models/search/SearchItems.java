/*
 * Gson model of one search result, with counts and the rate kept as the strings they arrive as,
 * plus a few unannotated fields. Most getters return fields as they are; getCommentCount
 * substitutes "0" for a missing count, and getDisplayRate formats the rate through RateFormatter
 * once and reuses the result.
 */
package com.elvavex.guilds.Logics.Models.search;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.elvavex.guilds.Logics.Models.CategoryIconModel;
import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.utils.RateFormatter;

import java.util.List;

public class SearchItems
{
    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("lastUpdate")
    public String lastUpdate;

    @SerializedName("review")
    public String review;

    @SerializedName("address")
    public String address;

    @SerializedName("categoryTitle")
    public String categoryTitle;

    @SerializedName("markerIconPath")
    public String markerIconPath;

    @SerializedName("type")
    public String type;

    @SerializedName("rate")
    public String rate;

    @SerializedName("hangoutCount")
    public String hangoutCount;

    @SerializedName("goingToEventCount")
    public String goingToEventCount;

    @SerializedName("viewCount")
    public String viewCount;

    @SerializedName("checkinCount")
    public String checkinCount;

    @SerializedName("commentCount")
    public String commentCount;

    @SerializedName("likeCount")
    public String likeCount;

    @SerializedName("colorCode")
    public String colorCode;

    @SerializedName("featureValueIds")
    public List<Integer> featureValueIDs;

    @SerializedName("subCategoryIds")
    public String subCategoryIds;

    @SerializedName("categoryIds")
    public String categoryIds;

    @SerializedName("mainPicture")
    public PictureModel mainPicture;

    @SerializedName("categoryIcon")
    public CategoryIconModel categoryIcon;

    @SerializedName("geoLocation")
    public LatLng geoLocation;

    @SerializedName("distance_Meter")
    public double distance_Meter;

    /**
     * These fields carry no SerializedName; under Gson's default settings they are still matched
     * by their own field names if the JSON has them, and otherwise keep their defaults.
     */
    public double temp_distance;
    public Bitmap smallImage = null;
    public int indexInMap;
    String displayRate;

    public String getAddress()
    {
        return address;
    }

    public String getCategoryTitle()
    {
        return categoryTitle;
    }

    public String getCommentCount()
    {
        return commentCount == null ? "0" : commentCount;
    }

    /**
     * The cached text counts as unset when null or empty, so a formatter result of "" is
     * recomputed on every call, while the first non-empty result stays even if rate changes later.
     */
    public String getDisplayRate()
    {
        if (this.displayRate == null || this.displayRate.contentEquals(""))
        {
            this.displayRate = RateFormatter.format(this.getRate());
        }
        return this.displayRate;
    }

    /**
     * Boxes the int id, so it never returns null.
     */
    public Integer getID()
    {
        return id;
    }

    public String getLastUpdate()
    {
        return lastUpdate;
    }

    public String getRate()
    {
        return rate;
    }

    public String getTitle()
    {
        return title;
    }

    public String getType()
    {
        return type;
    }

    public String getViewCount()
    {
        return viewCount;
    }
}
