package com.ralnoro.framework.commons.util;

import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;

/**
 * Locale helpers.
 */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    /**
     * The locale a string such as "de" or "de_DE" names; null when the string names none.
     */
    public static Locale getLocaleFromString(final String localeString) {
        try {
            return LocaleUtils.toLocale(localeString);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
