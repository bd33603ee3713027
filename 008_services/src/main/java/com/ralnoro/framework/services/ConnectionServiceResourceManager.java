package com.ralnoro.framework.services;

import com.ralnoro.iom.orb.ResourceTracker;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Manages the lifecycle of resources associated with the Connection service, such as those that may be tracked by the ResourceTracker. <p>
 *
*/
public class ConnectionServiceResourceManager implements InitializingBean, DisposableBean
{
    private static final Logger _logger = Logger.getLogger(ConnectionServiceResourceManager.class);

    /**
     * Enables/starts the Connection Service resource manager.
     */
    public void afterPropertiesSet() throws Exception
    {
        _logger.debug("enabling resource tracker");

        ResourceTracker tracker = ResourceTracker.getInstance();
        // Both lifecycle methods act on the instance returned by ResourceTracker.getInstance(),
        // not on state held by this bean, so enable and shutdown reach whatever else uses that
        // tracker.
        tracker.enable();
    }

    /**
     * Shuts down the Connection Service resource manager.
     */
    public void destroy() throws Exception
    {
        _logger.debug("shutting down tracked resources");

        // Passing true also shuts down the tracked resources, per the comment below.
        ResourceTracker tracker = ResourceTracker.getInstance();

        // shutdown the resource tracker and any associated resources
        tracker.shutdown(true);
    }
}
