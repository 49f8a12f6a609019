/*
 * Builds the descriptor for the flashlight tool; each call creates a new FlashLightFragment and
 * pairs it with a title, an icon, a two-part description, the value 1 and a fragment tag.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.ToolDescriptor;

/**
 * Provides FlashLightTool. A ToolDescriptor for {@link FlashLightFragment}
 *
 */

public class FlashLightTool {

    public static ToolDescriptor createTool() {
        return new ToolDescriptor(
         "چراغ قوه"
          , R.drawable.flashlight_icon
          , "این ابزار امکان استفاده از فلش دوربین گوشی یا نور صفحه نمایش را به عنوان " +
          "چراغ قوه به شما می دهد."
          , 1
          , new FlashLightFragment()
          , "ELVAVEX_FLASH_LIGHT_TOOL_FRAGMENT");
    }
}
