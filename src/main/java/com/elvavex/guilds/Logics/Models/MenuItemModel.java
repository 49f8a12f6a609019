/*
 * Gson-mapped menu entry; the price is kept as a string, just as it is sent.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

public class MenuItemModel {

    @SerializedName("title")
    public String title;

    @SerializedName("price")
    public String price;
}
