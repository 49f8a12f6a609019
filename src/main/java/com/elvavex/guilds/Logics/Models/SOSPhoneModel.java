/*
 * Gson-mapped payload of getSOSPhones: a list of phones, each one a title and a number kept as
 * text.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SOSPhoneModel {

    @SerializedName("phones")
    public List<Phone> phones;

    public static class Phone {

        @SerializedName("title")
        public String title;

        @SerializedName("number")
        public String number;
    }
}
