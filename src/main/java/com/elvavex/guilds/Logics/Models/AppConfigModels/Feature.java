/*
 * Holds one configurable feature: a name, a selection kind, its list of values and a checked flag.
 * Both constructors and getCopy build a fresh value list of new FeatureValue objects, so a copy
 * can change its values or checked state without affecting the source.
 */
package com.elvavex.guilds.Logics.Models.AppConfigModels;

import java.util.ArrayList;
import java.util.List;

public class Feature
{
    public String name;
    public Type featureType;
    public List<FeatureValue> featureValues;
    public boolean isChecked;

    /**
     * Copies field by field; other and its value list must be non-null, or the loop throws.
     */
    public Feature(Feature other)
    {
        this.name = other.name;
        this.featureValues = new ArrayList<>();
        for (FeatureValue value : other.featureValues)
        {
            this.featureValues.add(new FeatureValue(value.name, value.id));
        }
        this.isChecked = other.isChecked;
        this.featureType = other.featureType;
    }

    /**
     * isChecked is left false here, which is why getCopy sets it afterwards; a null name makes new
     * String throw.
     */
    public Feature(String name, List<FeatureValue> featureValues, Type type)
    {
        this.name = new String(name);
        this.featureValues = new ArrayList<>();
        for (FeatureValue value : featureValues)
        {
            this.featureValues.add(new FeatureValue(value.name, value.id));
        }
        this.featureType = type;
    }

    public enum Type
    {
        SingleSelect, MultiSelect, Spinner, NumberPercent
    }

    public Feature getCopy()
    {
        List<FeatureValue> values = new ArrayList<>();
        for (FeatureValue featureValue : featureValues)
        {
            values.add(featureValue.getCopy());
        }
        Feature feature = new Feature(name, values, featureType);
        feature.isChecked = isChecked;
        return feature;
    }
}
