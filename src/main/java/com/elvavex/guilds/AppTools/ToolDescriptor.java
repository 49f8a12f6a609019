/*
 * Immutable value: every field is public and final, assigned once by the constructor, so a
 * descriptor never changes after it is built.
 */
package com.elvavex.guilds.AppTools;

/**
 * Title, icon, description, version, fragment factory and tag of one tool.
 */
public class ToolDescriptor {

    public final String title;
    public final int icon;
    public final String description;
    public final int version;
    /**
     * Builds the tool's screen on demand; ItemListFragment is one class that implements it.
     */
    public final ToolFragmentFactory fragmentFactory;
    public final String tag;

    public ToolDescriptor(String title, int icon, String description, int version,
                          ToolFragmentFactory fragmentFactory, String tag) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.version = version;
        this.fragmentFactory = fragmentFactory;
        this.tag = tag;
    }
}
