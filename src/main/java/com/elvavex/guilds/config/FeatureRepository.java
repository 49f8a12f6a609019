/*
 * Holds two static lists. The tab titles are copied from FragmentFactory.tools when the class
 * first loads. The Feature list is parsed with Gson from the raw features resource on the first
 * getFeatures call and then reused.
 */
package com.elvavex.guilds.config;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.ToolDescriptor;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.fragments.tabs.FragmentFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles and the place features read once from res/raw/features.json.
 */
public class FeatureRepository {

    public static List<String> titles = new ArrayList<>();
    private static List<Feature> features;

    static {
        // Titles keep the tools' tab order, and the block runs once on first use of this class, so
        // FragmentFactory is loaded at that point.
        for (ToolDescriptor tool : FragmentFactory.tools) {
            titles.add(tool.title);
        }
    }

    public static List<Feature> getFeatures() {
        if (features == null) {
            try (Reader reader = new InputStreamReader(
                    GuildsApp.getContext().getResources().openRawResource(R.raw.features), "UTF-8")) {
                features = new Gson().fromJson(reader, new TypeToken<List<Feature>>() {
                }.getType());
            } catch (IOException e) {
                // A read failure becomes unchecked and features stays null, so the next call tries
                // the file again.
                throw new RuntimeException(e);
            }
        }
        return features;
    }
}
