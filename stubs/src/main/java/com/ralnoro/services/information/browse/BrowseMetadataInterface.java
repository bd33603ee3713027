/* Stand-in for the outside interface BrowseMetadataInterface: a read-only view of a metadata object. */
package com.ralnoro.services.information.browse;

public interface BrowseMetadataInterface {
    /** Attribute name gives its String value; association name gives the List of associated objects; else null. */
    Object get(String name);

    String getName();
}
