/*
 * Gson-mapped category tree from getCategories; each category nests its subcategories as the same
 * type, so the data alone sets the depth.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryModel {

    @SerializedName("categories")
    public List<Category> categories;

    public static class Category {

        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public String title;

        @SerializedName("subCategories")
        public List<Category> subCategories;
    }
}
