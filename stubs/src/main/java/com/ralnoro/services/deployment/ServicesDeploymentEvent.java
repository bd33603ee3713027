/* Stand-in for the outside class ServicesDeploymentEvent: tells the platform's deployment state (8 once started). */
package com.ralnoro.services.deployment;

import java.util.EventObject;

public class ServicesDeploymentEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int state;

    public ServicesDeploymentEvent(final Object source, final int state) {
        super(source);
        this.state = state;
    }

    public int getServicesDeploymentState() {
        return state;
    }
}
