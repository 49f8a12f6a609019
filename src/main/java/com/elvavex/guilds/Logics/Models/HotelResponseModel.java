package com.elvavex.guilds.Logics.Models;

import com.google.gson.a.c_2;

import java.util.List;

public class HotelResponseModel {

    @c_2(a = "items")
    public List<HotelItem> items;

    @c_2(a = "end")
    public boolean end;


    /**
     * convertedPrice is the only field here without a name annotation.
     */
    public class HotelItem {

        public String convertedPrice;

        @c_2(a = "name")
        public String name;

        @c_2(a = "address")
        public String address;

        @c_2(a = "price")
        public String price;

        @c_2(a = "id")
        public int id;

        @c_2(a = "url")
        public String url;

        @c_2(a = "imageUrl")
        public String imageUrl;

        /**
         * Boxed so a missing rate stays null; id defaults to 0 instead.
         */
        @c_2(a = "hotelRate")
        public Integer hotelRate;


    }
}
