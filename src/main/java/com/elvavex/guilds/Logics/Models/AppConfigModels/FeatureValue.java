/*
 * Selectable value of a feature; its selection flag starts out false.
 */
package com.elvavex.guilds.Logics.Models.AppConfigModels;

/**
 * One selectable value of a Feature.
 */
public class FeatureValue
{
    public String name;
    public int id;
    public boolean isSelected;

    public FeatureValue(String name, int id)
    {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns a new object with the same name, id and flag, so changing the copy's selection
     * leaves this one unchanged.
     */
    public FeatureValue getCopy()
    {
        FeatureValue value = new FeatureValue(name, id);
        value.isSelected = isSelected;
        return value;
    }
}
