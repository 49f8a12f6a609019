/*
 * Builds the descriptor for the events tool from a title, an icon, a description, the value 1, a
 * list fragment made by ItemListFragment.newInstance(4, false), and a fragment tag.
 */
package com.elvavex.guilds.AppTools.Tools.events;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.ToolDescriptor;
import com.elvavex.guilds.AppTools.Tools.ItemListFragment;

/**
 * Provides the ToolDescriptor of the events tool.
 *
 */

public class EventsTool {

    public static ToolDescriptor createTool() {
        return new ToolDescriptor(
                "رویداد ها"
                , R.drawable.event_icon
                , "در این بخش می توانید لیستی از تور های مسافرتی موجود را مشاهده نمایید."
                , 1
                , ItemListFragment.newInstance(4, false)
                , "ELVAVEX_EVENTS_TOOL_FRAGMENT");
    }
}
