/* Stand-in for the outside class ResourceTracker: while enabled, keeps the connections opened (the platform's
   user contexts) so that a shutdown can close them. */
package com.ralnoro.iom.orb;

import java.util.ArrayList;
import java.util.List;

public final class ResourceTracker {
    private static final ResourceTracker INSTANCE = new ResourceTracker();
    private final List<AutoCloseable> resources = new ArrayList<>();
    private boolean enabled;

    private ResourceTracker() {
    }

    public static ResourceTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void enable() {
        enabled = true;
    }

    /** Keeps the resource when enabled; tells whether it is kept. */
    public synchronized boolean track(final AutoCloseable resource) {
        if (enabled) {
            resources.add(resource);
        }
        return enabled;
    }

    /** Stops tracking; closeResources also closes every resource kept. */
    public synchronized void shutdown(final boolean closeResources) throws Exception {
        enabled = false;
        List<AutoCloseable> tracked = new ArrayList<>(resources);
        resources.clear();
        if (closeResources) {
            for (AutoCloseable resource : tracked) {
                resource.close();
            }
        }
    }
}
