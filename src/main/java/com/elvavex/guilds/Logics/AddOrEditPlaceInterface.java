/*
 * Contract for a place draft that the add and edit screens fill in field by field and read back
 * later. Getters and setters come in pairs, except isEditPlace, which has no setter in this
 * interface.
 */
package com.elvavex.guilds.Logics;

import com.google.android.gms.maps.model.LatLng;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.ContactInfoModel;

import java.util.List;

/**
 * A place being added or edited, as the add/edit place screens fill it in.
 */
public interface AddOrEditPlaceInterface {
    String getAddress();

    String getCityCode();

    String getCityName();

    String getCityRef();

    ContactInfoModel getContactInfoModel();

    String getCountryName();

    String getCountryRef();

    /**
     * Features appear both as Feature objects and as a plain int array, and nothing in the
     * interface keeps the two in step.
     */
    List<Feature> getFeatureArray();

    int[] getFeaturesIntArray();

    /**
     * A boxed Integer, so the id can be null, unlike the int getId of BasePlaceInterface.
     */
    Integer getId();

    /**
     * Google Maps LatLng, not the Gson model of the same name in Logics.Models.
     */
    LatLng getLocation();

    /**
     * A single int, alongside the full int array that getSubCategory returns.
     */
    int getMainSubCategory();

    String getProvinceName();

    String getProvinceRef();

    String getReview();

    int[] getSubCategory();

    String getTitle();

    /**
     * Each AddPlaceImageModel pairs the file on the device with the server path it gets after
     * upload.
     */
    List<AddPlaceImageModel> getUploadImages();

    boolean isArchivePlace();

    boolean isEditPlace();

    void setAddress(String address);

    void setCityCode(String cityCode);

    void setCityName(String cityName);

    void setCityRef(String cityRef);

    void setContactInfo(ContactInfoModel contactInfo);

    void setCountryName(String countryName);

    void setCountryRef(String countryRef);

    void setFeatureArray(List<Feature> values);

    void setFeaturesIntArray(int[] values);

    void setId(Integer id);

    void setIsArchivePlace(boolean isArchivePlace);

    void setLocation(LatLng location);

    void setMainSubCategory(int mainSubCategory);

    void setProvinceName(String provinceName);

    void setProvinceRef(String provinceRef);

    void setReview(String review);

    void setSubCategory(int[] subcategories);

    void setTitle(String title);

    void setUploadImages(List<AddPlaceImageModel> images);
}
