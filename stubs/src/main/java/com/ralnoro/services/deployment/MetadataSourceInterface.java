/* Stand-in for the outside interface MetadataSourceInterface: a source of service deployment metadata. */
package com.ralnoro.services.deployment;

public interface MetadataSourceInterface {
    /** Releases the source; services started from it keep running. */
    void destroy();
}
