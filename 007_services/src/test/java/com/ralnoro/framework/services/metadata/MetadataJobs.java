package com.ralnoro.framework.services.metadata;

import com.ralnoro.framework.config.ConfigurationServiceInterface;

import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Starts the metadata jobs' context (metadata-jobs/context.xml: the stand-in platform over metadata-jobs/metadata.xml,
 * H2 and the jobs' beans) with the configuration service the caller hands in.
 */
public final class MetadataJobs {
    private MetadataJobs() {
    }

    public static GenericXmlApplicationContext start(final ConfigurationServiceInterface configurationService) {
        final GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        context.registerBean("configurationService", ConfigurationServiceInterface.class, () -> configurationService);
        context.load("classpath:metadata-jobs/context.xml");
        context.refresh();
        return context;
    }
}
