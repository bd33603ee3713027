/*
 * Works out an application name when Spring hands this bean its servlet context and stores it in
 * ClientApplicationNameHolder. It tries the "application-name" init parameter, then the context's
 * display name, then its context path, and keeps the first value that is not null or empty.
 */
package com.ralnoro.framework.services;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;

import jakarta.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

/**
 * The client application name initializer.
 */
public class ClientApplicationNameInitializer implements ServletContextAware {
    /**
     * {@inheritDoc}
     */
    @Override
    public void setServletContext(final ServletContext servletContext) {
        String appName = servletContext.getInitParameter("application-name");
        if (appName == null || appName.isEmpty()) {
            appName = servletContext.getServletContextName();
        }
        if (appName == null || appName.isEmpty()) {
            appName = servletContext.getContextPath();
        }
        // A root-deployed application has an empty context path, so if the other two sources are
        // also blank the holder is left as it was.
        if (appName != null && !appName.isEmpty()) {
            ClientApplicationNameHolder.setBaseApplicationName(appName);
        }
    }
}
