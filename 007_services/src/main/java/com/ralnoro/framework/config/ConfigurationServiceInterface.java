package com.ralnoro.framework.config;

import java.util.Properties;

/**
 * Gives the settings stored under a name.
 */
public interface ConfigurationServiceInterface {
    /**
     * @param name the name of the settings, e.g. a software component's name
     * @return the settings stored under that name
     */
    Properties getSettings(String name);
}
