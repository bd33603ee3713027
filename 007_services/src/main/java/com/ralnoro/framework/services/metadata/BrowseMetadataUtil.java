package com.ralnoro.framework.services.metadata;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Collections;
import java.util.List;

/**
 * Reads attributes and associations of browsed metadata objects.
 */
public final class BrowseMetadataUtil {
    private BrowseMetadataUtil() {
    }

    /**
     * @return the String attribute of that name, or null when the object has none
     */
    public static String getAttribute(final BrowseMetadataInterface object, final String name) {
        final Object value = object.get(name);
        return value instanceof String ? (String) value : null;
    }

    /**
     * @return the objects associated under that name; empty when there are none
     */
    @SuppressWarnings("unchecked")
    public static List<BrowseMetadataInterface> getAssociation(final BrowseMetadataInterface object,
            final String name) {
        final Object value = object.get(name);
        return value instanceof List ? (List<BrowseMetadataInterface>) value
                : Collections.<BrowseMetadataInterface>emptyList();
    }
}
