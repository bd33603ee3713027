/* Stand-in for the outside class Environment: holds the platform's JAAS entries and, as a
   javax.security.auth.login.Configuration, answers every application name with them. */
package com.ralnoro.services.deployment;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class Environment extends Configuration {
    private AppConfigurationEntry[] entries;

    public void setAppConfigurationEntry(final AppConfigurationEntry[] entries) {
        this.entries = null == entries ? null : entries.clone();
    }

    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(final String name) {
        return null == entries ? null : entries.clone();
    }
}
