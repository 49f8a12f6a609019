/*
 * One page of hotel results: the item list plus an end flag from the response. In HotelItem,
 * convertedPrice has no SerializedName, so Gson matches it on the field name itself; hotelRate is
 * boxed, so an absent rating stays null rather than 0.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotelResponseModel {

    @SerializedName("items")
    public List<HotelItem> items;

    @SerializedName("end")
    public boolean end;


    public class HotelItem {

        public String convertedPrice;

        @SerializedName("name")
        public String name;

        @SerializedName("address")
        public String address;

        @SerializedName("price")
        public String price;

        @SerializedName("id")
        public int id;

        @SerializedName("url")
        public String url;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("hotelRate")
        public Integer hotelRate;


    }
}
