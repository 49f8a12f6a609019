/*
 * Gson model of a push message payload, plus helpers the push handler uses to read it. Several
 * string fields hold loose settings that the helpers turn into usable values: getAllowPackages
 * splits the allowed package list and getIntentExtras parses the extras JSON. The has* checks tell
 * real image paths apart from blank ones or the me/self keyword.
 */
package com.elvavex.guilds.Logics.PushService;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageModel
{
    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("title")
    public String title;

    @SerializedName("allowPackages")
    public String allowPackages;

    /**
     * The version bounds are Integer so that an absent key stays null; the handler treats null and
     * 0 alike as no bound.
     */
    @SerializedName("maxVersion")
    public Integer maxVersion;

    @SerializedName("minVersion")
    public Integer minVersion;

    @SerializedName("text")
    public String text;

    @SerializedName("vibrate")
    public boolean vibrate;

    @SerializedName("led")
    public boolean led;

    @SerializedName("sound")
    public boolean sound;

    @SerializedName("notificationId")
    public Integer notificationId;

    @SerializedName("selfIcon")
    public boolean selfIcon;

    @SerializedName("intent_Action")
    public String intent_Action;

    @SerializedName("intent_Data")
    public String intent_Data;

    @SerializedName("intent_Type")
    public String intent_Type;

    @SerializedName("intent_Package")
    public String intent_Package;

    @SerializedName("intent_PackageData")
    public String intent_PackageData;

    @SerializedName("intent_ExtrasJson")
    public String intent_ExtrasJson;

    @SerializedName("intent_StandardLaunchPackage")
    public boolean intent_StandardLaunchPackage;

    @SerializedName("autoCancel")
    public boolean autoCancel;

    @SerializedName("backgroundImagePath")
    public String backgroundImagePath;

    @SerializedName("saveToLocal")
    public boolean saveToLocal;

    /**
     * trim removes leading and trailing characters up to the space character, so "  " and "\t"
     * count as blank.
     */
    public static boolean isNullOrWhiteSpace(String data)
    {
        return data == null || data.trim().isEmpty();
    }

    /**
     * Null, "*" or "" give an empty list, which isAllowPackage reads as no restriction; otherwise
     * entries are split on commas, lowercased and trimmed, e.g. "Com.A, com.b" gives [com.a,
     * com.b]. A fresh list is built on each call.
     */
    public List<String> getAllowPackages()
    {
        List<String> nAllowPackages;
        if (allowPackages != null && !allowPackages.equals("*") && !allowPackages.equals(""))
        {
            String[] packages = allowPackages.split(",");
            nAllowPackages = new ArrayList<>();
            for (String s : packages)
                nAllowPackages.add(s.toLowerCase().trim());
        }
        else
        {
            nAllowPackages = new ArrayList<>();
        }
        return nAllowPackages;
    }

    /**
     * Expects a JSON array of objects with key and value fields, e.g. [{"key":"id","value":"7"}];
     * blank input gives an empty list, while malformed JSON makes Gson throw.
     */
    public List<KeyValueModel> getIntentExtras()
    {
        if (isNullOrWhiteSpace(intent_ExtrasJson))
        {
            return new ArrayList<>();
        }
        else
        {
            return new Gson().fromJson(intent_ExtrasJson, new TypeToken<List<KeyValueModel>>()
            {
            }.getType());
        }
    }

    public boolean hasBackgroundImagePath()
    {
        return !isNullOrWhiteSpace(backgroundImagePath);
    }

    /**
     * "me" and "self", in any case, are excluded because the handler treats them as the app's own
     * icon rather than a URL to download.
     */
    public boolean hasImagePath()
    {
        return !isNullOrWhiteSpace(imagePath) && !imagePath.toLowerCase().equals("me") &&
                !imagePath.toLowerCase().equals("self");
    }

    public class KeyValueModel
    {
        public KeyValueModel(String nKey, String nValue)
        {
            key = nKey;
            value = nValue;
        }

        public String key;
        public String value;
    }
}
