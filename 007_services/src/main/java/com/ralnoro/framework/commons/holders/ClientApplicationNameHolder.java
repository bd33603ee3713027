package com.ralnoro.framework.commons.holders;

/**
 * Holds the base name of the client application for the whole process.
 */
public final class ClientApplicationNameHolder {
    private static volatile String baseApplicationName;

    private ClientApplicationNameHolder() {
    }

    public static void setBaseApplicationName(final String name) {
        baseApplicationName = name;
    }

    public static String getBaseApplicationName() {
        return baseApplicationName;
    }
}
