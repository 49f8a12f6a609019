/*
 * Single-method factory that a ToolDescriptor holds to build a tool's fragment when needed.
 */
package com.elvavex.guilds.AppTools;

import android.support.v4.app.Fragment;

/**
 * Builds the fragment that shows a tool.
 */
public interface ToolFragmentFactory {
    Fragment createFragment();
}
