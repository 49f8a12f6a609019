/*
 * Fixed tab list: the flashlight tool first, then the events tool. Position n maps to
 * tools.get(n), whose fragment factory builds a new Fragment on every create call.
 */
package com.elvavex.guilds.fragments.tabs;

import android.support.v4.app.Fragment;

import com.elvavex.guilds.AppTools.ToolDescriptor;
import com.elvavex.guilds.AppTools.Tools.events.EventsTool;
import com.elvavex.guilds.AppTools.Tools.flashlight.FlashLightTool;

import java.util.Arrays;
import java.util.List;

/**
 * The tools shown as tabs, in tab order.
 */
public class FragmentFactory {

    public static final List<ToolDescriptor> tools = Arrays.asList(
            FlashLightTool.createTool(),
            EventsTool.createTool());

    /**
     * A position outside 0..1 throws IndexOutOfBoundsException from List.get.
     */
    public static Fragment create(int position) {
        return tools.get(position).fragmentFactory.createFragment();
    }
}
