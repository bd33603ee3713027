/* Stand-in for the outside class PlatformServices: the older name of CorePlatformServices, sharing its state. */
package com.ralnoro.services.deployment;

@Deprecated
public class PlatformServices extends CorePlatformServices {
    private PlatformServices() {
    }
}
