/* Stand-in for the outside class PlatformServicesConfiguration: the local and remote metadata sources to deploy. */
package com.ralnoro.services.deployment;

public class PlatformServicesConfiguration {
    final MetadataSourceInterface[] local;
    final MetadataSourceInterface[] remote;

    /** Either array may be null, meaning none. */
    public PlatformServicesConfiguration(final MetadataSourceInterface[] local, final MetadataSourceInterface[] remote) {
        this.local = null == local ? new MetadataSourceInterface[0] : local.clone();
        this.remote = null == remote ? new MetadataSourceInterface[0] : remote.clone();
    }
}
