/*
 * Request body for a search, serialized by Gson: paging, sort, keyword and place filters, map
 * bounds and lists of category, sub-category and feature value ids. Nested holder classes give
 * named int ids for sortType, needItemType, categoryIds and subCategoryIds.
 * ClearCategoriesAndSubCategories resets both id lists to empty, non-null lists.
 */
package com.elvavex.guilds.Logics.Models.search;

import com.google.gson.annotations.SerializedName;
import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.Logics.Models.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest
{
    /**
     * Primitive ints such as sortType, limit, offset and needItemType are always present in the
     * JSON, as 0 when unset; with Gson's default settings, null reference fields such as cityId or
     * keyWord are left out entirely.
     */
    @SerializedName("sortType")
    public int sortType;

    @SerializedName("limit")
    public int limit;

    @SerializedName("offset")
    public int offset;

    @SerializedName("tag")
    public String tag;

    @SerializedName("keyWord")
    public String keyWord;

    @SerializedName("near")
    public String near;

    @SerializedName("CityId")
    public Integer cityId;

    @SerializedName("CityIdArray")
    public List<Integer> cityIdArray;

    @SerializedName("provinceName")
    public String provinceName;

    /**
     * userLocation and mapBounds go out as nested JSON objects in the shape of the LatLng and
     * LatLngBounds classes.
     */
    @SerializedName("userLocation")
    public LatLng userLocation;

    @SerializedName("mapBounds")
    public LatLngBounds mapBounds;

    @SerializedName("featureFilter")
    public SearchFeature featureFilter;

    @SerializedName("needItemType")
    public int needItemType;

    /**
     * These lists are sent as JSON arrays: an empty list sends [], and a null list is omitted
     * under Gson defaults, which ClearCategoriesAndSubCategories avoids by leaving empty lists.
     */
    @SerializedName("categoryIds")
    public List<Integer> categoryIds;

    @SerializedName("subCategoryIds")
    public List<Integer> subCategoryIds;

    /**
     * A list of id lists, sent as a nested JSON array such as [[3,4],[7]].
     */
    @SerializedName("featureValueIds")
    public List<List<Integer>> featureValueIds;

    /**
     * Clears the old lists first so that any other holder of those list objects sees them emptied,
     * then installs new empty lists; afterwards both fields are non-null and empty even if they
     * were null before.
     */
    public void ClearCategoriesAndSubCategories()
    {
        if (this.subCategoryIds != null)
            this.subCategoryIds.clear();
        if (this.categoryIds != null)
            this.categoryIds.clear();
        this.subCategoryIds = new ArrayList<>();
        this.categoryIds = new ArrayList<>();
    }

    /**
     * Values for needItemType; All is 0, matching the default of an unset int field.
     */
    public static class NeededItemType
    {
        public static int All = 0;
        public static int Site = 1;
        public static int Event = 2;
        public static int Deal = 3;
    }

    /**
     * Values for sortType; None is 0, so a request built without setting a sort sends None.
     */
    public static class MapSortType
    {
        public static int None = 0;
        public static int Like = 1;
        public static int ViewCount = 2;
        public static int CommentCount = 3;
        public static int RateAverage = 4;
        public static int Near = 5;
    }

    /**
     * Top-level ids for categoryIds; the numbering has gaps, so ids must be taken from these
     * fields rather than counted.
     */
    public static class Categories
    {
        public static int Sport = 1;
        public static int ArtAndCulture = 2;
        public static int Tourism = 8;
        public static int ShoppingAndFashion = 9;
        public static int EatingAndDrinking = 10;
        public static int CityServices = 12;
        public static int BeautyAndHealth = 13;
        public static int Event = 14;
    }

    /**
     * Ids for subCategoryIds, one holder per parent in Categories; no sub-category id repeats
     * across any of the holder classes, so a sub-category id alone picks out its holder.
     */
    public static class SportSubCategories
    {
        public static int BallSports = 1;
        public static int WaterSports = 4;
        public static int MartialArtsAndFitness = 47;
        public static int RacquetSports = 48;
        public static int YogaAndMeditation = 49;
        public static int MountaineeringSAndSkiing = 50;
        public static int Equitation = 51;
        public static int Shooting = 52;
        public static int Play = 53;
        public static int Other = 56;
    }

    public static class ArtAndCultureSubCategories
    {
        public static int Film = 5;
        public static int Theater = 38;
        public static int CulturalCenters = 39;
        public static int Music = 40;
        public static int Book = 41;
        public static int VisualArts = 42;
        public static int Charitable = 93;
        public static int School = 125;
    }

    public static class TourismSubCategories
    {
        public static int NatureAttractions = 57;
        public static int AmusementAttraction = 58;
        public static int CulturalHeritage = 59;
        public static int ServicesCenter = 60;
        public static int Religious = 92;
        public static int Hotels = 108;
        public static int Ajanses = 109;
        public static int Places = 113;
    }

    public static class ShoppingAndFashionSubCategories
    {
        public static int ShoppingCenter = 62;
        public static int Child = 63;
        public static int Sport = 64;
        public static int FlowerAndGift = 65;
        public static int BrandAndMark = 86;
        public static int Jewerly = 88;
        public static int BeautyAndPerfume = 89;
        public static int Decorations = 95;
        public static int HyperMarkets = 99;
        public static int Clothes = 102;
        public static int Other = 110;
    }

    public static class EatingAndDrinkingSubCategories
    {
        public static int NationsRestaurant = 66;
        public static int TraditionalRestaurant = 67;
        public static int FastFood = 68;
        public static int Kebab = 69;
        public static int HookahBar = 70;
        public static int CoffeShop = 71;
        public static int IceCream = 72;
        public static int Sheep = 73;
        public static int Catering = 74;
        public static int Cake = 91;
        public static int PersianRestaurant = 100;
        public static int FoodCourt = 101;
        public static int Hall = 127;
    }

    public static class CityServicesubCategories
    {
        public static int Parking = 80;
        public static int Fuel = 81;
        public static int ATM = 82;
        public static int Internet = 83;
        public static int Police = 84;
        public static int Embassy = 85;
        public static int Mosque = 94;
        public static int Terminal = 96;
        public static int Hospital = 97;
        public static int DrugStore = 98;
        public static int Navigation = 126;
    }

    public static class BeautyAndHealthSubCategories
    {
        public static int Beauty = 103;
        public static int Clinic = 104;
        public static int SkinAndHair = 105;
        public static int MassageCenter = 106;
        public static int Nurture = 107;
        public static int PlasticSurgery = 111;
        public static int Dental = 112;
        public static int PhotoStudio = 114;
    }

    /**
     * Categories.Event (14) and NeededItemType.Event (2) belong to separate numbering spaces;
     * these ids go only in subCategoryIds.
     */
    public static class EventSubCategories
    {
        public static int InternalTour = 116;
        public static int ExternalTour = 117;
    }
}
