/* Stand-in for the outside class MetadataSourceFactory: makes a metadata source from properties (see MetadataSource). */
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;

import java.util.Properties;

public final class MetadataSourceFactory {
    private MetadataSourceFactory() {
    }

    public static MetadataSourceInterface newMetadataSource(final Properties properties) throws ServiceException {
        return new MetadataSource(properties);
    }
}
