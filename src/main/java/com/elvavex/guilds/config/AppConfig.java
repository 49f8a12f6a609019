/*
 * Keeps one process-wide config object and the `adState` flag beside it. `getConfig` creates a
 * default config the first time it is called. Both the getter and the setter force `adState` to 0
 * when the held config has ads disabled. Any exception raised while reading `adEnable` is
 * swallowed.
 */
package com.elvavex.guilds.config;

import com.elvavex.guilds.Logics.Models.ConfigFileResponseModel;

public class AppConfig {
    private static ConfigFileResponseModel config;
    /**
     * Starts at -2. In this class it only ever changes to 0.
     */
    public static int adState = -2;

    public static ConfigFileResponseModel getConfig() {
        if (config == null) {
            config = new ConfigFileResponseModel();
        }

        try {
            if (!config.adEnable) {
                adState = 0;
            }
        } catch (Exception e) {
        }

        return config;
    }

    public static void setConfig(ConfigFileResponseModel configData) {
        try {
            config = configData;

            if (!config.adEnable) {
                adState = 0;
            }

        } catch (Exception ex) {
        }
    }
}
