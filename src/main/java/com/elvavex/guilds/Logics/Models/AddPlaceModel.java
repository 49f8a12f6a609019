/*
 * Gson-mapped form data for creating or editing a place, exposed through AddOrEditPlaceInterface.
 * Address fields are stored in the nested contactinfo object and reached through delegating
 * getters and setters, so replacing that object redirects all of them. Feature selection lives in
 * two forms: the serialized featureValues id array and a lazily built list of Feature objects
 * whose isSelected flags the UI toggles. getFeatureArray seeds the list from FeatureRepository and
 * the id array once; getFeaturesIntArray reads the selected ids back out, but nothing here writes
 * them into featureValues, so a caller has to pass them to setFeaturesIntArray before serializing.
 */
package com.elvavex.guilds.Logics.Models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvavex.guilds.Logics.AddOrEditPlaceInterface;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.config.FeatureRepository;

import java.util.ArrayList;
import java.util.List;

public class AddPlaceModel implements AddOrEditPlaceInterface {


    @SerializedName("ID")
    public Integer id;

    @SerializedName("Title")
    public String title;

    @SerializedName("TitleEn")
    public String titleEn;

    @SerializedName("Review")
    public String review;

    @SerializedName("ReviewEn")
    public String reviewEn;

    @SerializedName("MainSubCategory")
    public int mainSubCategory;

    @SerializedName("Subcategories")
    public int[] subcategories;

    /**
     * Initialized so a new model, or one read from JSON without these keys, never starts with a
     * null menu list or contact object; Gson uses the no-arg constructor when one exists.
     */
    @SerializedName("MenuItems")
    public List<MenuItemModel> menuItems = new ArrayList<>();

    @SerializedName("isArchivePlaceFlag")
    public boolean isArchivePlace;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("FeatureValues")
    public int[] featureValues;

    @SerializedName("Contactinfo")
    public ContactInfoModel contactinfo = new ContactInfoModel();

    @Expose(serialize = false, deserialize = false)
    public List<AddPlaceImageModel> archiveImages = new ArrayList<>();

    @Expose(serialize = false, deserialize = false)
    private List<Feature> listFeature;


    public AddPlaceModel() {

    }

    @Override
    public String getAddress() {
        return contactinfo.address;
    }

    @Override
    public String getCityCode() {
        return contactinfo.cityCode;
    }

    @Override
    public String getCityName() {
        return contactinfo.cityName;
    }

    @Override
    public String getCityRef() {
        return contactinfo.cityRef;
    }

    @Override
    public ContactInfoModel getContactInfoModel() {
        return contactinfo;
    }

    @Override
    public String getCountryName() {
        return contactinfo.countryName;
    }

    @Override
    public String getCountryRef() {
        return contactinfo.countryId;
    }

    @Override
    public List<Feature> getFeatureArray() {

        // Built on first call only; afterwards the cached list is returned, so a later
        // setFeaturesIntArray does not change which values appear selected.
        if (listFeature == null) {
            listFeature = new ArrayList<>();
            for (Feature feature : FeatureRepository.getFeatures()) {
                // Each repository feature is wrapped with the Feature copy constructor before
                // flags are set on it.
                listFeature.add(new Feature(feature));
            }
             /*Restore old values if we have before*/
            if (featureValues != null) {
                // Marks a value selected when its id appears in featureValues, e.g. featureValues
                // {4, 9} and a feature with value ids 4 and 5 selects only 4; ids with no matching
                // value are skipped.
                for (Feature f : listFeature) {
                    for (FeatureValue fv : f.featureValues) {
                        for (int value : featureValues) {
                            if (value == fv.id) {
                                fv.isSelected = true;
                            }
                        }
                    }
                }
            }
        }
        return listFeature;
    }

    @Override
    public int[] getFeaturesIntArray() {

        // Collects ids in feature order, then value order; with nothing selected the result is an
        // empty array, not null.
        List<Integer> list = new ArrayList<>();

        for (Feature f : getFeatureArray()) {
            for (FeatureValue fv : f.featureValues) {
                if (fv.isSelected) {
                    list.add(fv.id);
                }
            }
        }

        int[] selected = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            selected[i] = list.get(i);
        }
        return selected;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public LatLng getLocation() {
        // Only a positive latitude or longitude counts as set, so the default 0,0 reads back as
        // null, as does any point where both coordinates are zero or negative.
        return (longitude > 0 || latitude > 0) ? new LatLng(latitude, longitude) : null;
    }

    @Override
    public int getMainSubCategory() {
        return mainSubCategory;
    }

    @Override
    public String getProvinceName() {
        return contactinfo.provinceName;
    }

    @Override
    public String getProvinceRef() {
        return contactinfo.provinceRef;
    }

    @Override
    public String getReview() {
        return review;
    }

    @Override
    public int[] getSubCategory() {
        return subcategories;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<AddPlaceImageModel> getUploadImages() {
        return archiveImages;
    }

    @Override
    public boolean isArchivePlace() {
        return isArchivePlace;
    }

    @Override
    public boolean isEditPlace() {
        // A null or zero id means a new place; any other id marks an edit.
        return id != null && id != 0;
    }

    @Override
    public void setAddress(String address) {
        contactinfo.address = address;
    }

    @Override
    public void setCityCode(String cityCode) {
        contactinfo.cityCode = cityCode;
    }

    @Override
    public void setCityName(String cityName) {
        contactinfo.cityName = cityName;
    }

    @Override
    public void setCityRef(String cityRef) {
        contactinfo.cityRef = cityRef;
    }

    @Override
    public void setContactInfo(ContactInfoModel contactInfo) {
        // The delegating address setters and getters act on this new object from now on.
        contactinfo = contactInfo;
    }

    @Override
    public void setCountryName(String countryName) {
        contactinfo.countryName = countryName;
    }

    @Override
    public void setCountryRef(String countryRef) {
        // The country reference is kept in the contact object's countryId field.
        contactinfo.countryId = countryRef;
    }

    @Override
    public void setFeatureArray(List<Feature> values) {
        // Replaces the cached list, so getFeatureArray returns this list and does not rebuild from
        // the repository while it is non-null.
        listFeature = values;
    }

    @Override
    public void setFeaturesIntArray(int[] values) {
        featureValues = values;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void setIsArchivePlace(boolean isArchivePlace) {
        this.isArchivePlace = isArchivePlace;
    }

    @Override
    public void setLocation(LatLng location) {
        // A null location keeps the previous coordinates.
        if (location != null) {
            latitude = location.latitude;
            longitude = location.longitude;
        }
    }

    @Override
    public void setMainSubCategory(int mainSubCategory) {
        this.mainSubCategory = mainSubCategory;
    }

    @Override
    public void setProvinceName(String provinceName) {
        contactinfo.provinceName = provinceName;
    }

    @Override
    public void setProvinceRef(String provinceRef) {
        contactinfo.provinceRef = provinceRef;
    }

    @Override
    public void setReview(String review) {
        this.review = review;
    }

    @Override
    public void setSubCategory(int[] subcategories) {
        this.subcategories = subcategories;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setUploadImages(List<AddPlaceImageModel> images) {
        archiveImages = images;
    }
}
