/*
 * Builds an Environment that holds one authentication configuration entry whose options come from
 * a properties file on the classpath. Spring first calls setLocation, and optionally
 * setModuleClass, which loads the file into properties. afterPropertiesSet then copies those
 * properties into a string map and wraps them in an OPTIONAL AppConfigurationEntry for
 * moduleClass. getObject returns that same Environment on every call, although isSingleton reports
 * false.
 */
package com.ralnoro.framework.services;

import com.ralnoro.services.deployment.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

import org.apache.logging.log4j.LogManager;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * A factory for SAS Security Framework {@link com.ralnoro.services.deployment.Environment} objects.
 */
public class EnvironmentFactoryBean implements FactoryBean<Environment>, InitializingBean {
    /**
     * Filled by setLocation. afterPropertiesSet reads it without a null check, so setLocation must
     * run first.
     */
    Properties properties;
    private Environment environment;
    private String moduleClass = "com.ralnoro.services.security.login.OMILoginModule";

    /**
     * Set a classpath resource location of a properties file that will be used as the options of the Java
     * Authentication and Authorization Service (JAAS) configuration entry.
     * 
     * @param location the classpath location of the resource.
     */
    public void setLocation(final String location) {
        InputStream stream = null;
        try {
            // getResourceAsStream returns null for a missing resource. Properties.load(null) then
            // throws NullPointerException, which is rethrown below as a RuntimeException.
            stream = getClassPathInputStream(location);
            properties = new Properties();
            properties.load(stream);
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogManager.getLogger(EnvironmentFactoryBean.class).error("Exception closing properties input stream.",
                            e);
                }
            }
        }
    }

    public void setModuleClass(final String clazz) {
        moduleClass = clazz;
    }

    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {
        Map<String, String> optionsMap = new HashMap<String, String>(properties.size());

        for (Map.Entry<Object, Object> nextEntry : properties.entrySet()) {
            // These casts hold for anything loaded through Properties.load, where keys and values
            // are always strings. A non-string entry would throw ClassCastException here.
            optionsMap.put((String) nextEntry.getKey(), (String) nextEntry.getValue());
        }

        environment = new Environment();
        // The entry is flagged OPTIONAL, and it is the only entry in the array, so moduleClass is
        // the sole login module the Environment carries.
        environment.setAppConfigurationEntry(new AppConfigurationEntry[] { new AppConfigurationEntry(moduleClass,
                AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, optionsMap) });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Environment getObject() {
        return environment;
    }

    /**
     * {@inheritDoc}
     */
    public Class<Environment> getObjectType() {
        return Environment.class;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSingleton() {
        return false;
    }

    private InputStream getClassPathInputStream(final String location) {
        return getClass().getClassLoader().getResourceAsStream(location);
    }
}
