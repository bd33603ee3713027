package com.ralnoro.framework.commons;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base of the key-based enumerations. Each value has a key; its label is read from a resource bundle under
 * "Enum.&lt;SimpleClassName&gt;.&lt;key&gt;.txt".
 */
public abstract class AbstractEnum implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _key;
    private String _bundle;

    protected AbstractEnum(final String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    /**
     * The value among values whose key is key, else null.
     */
    public static AbstractEnum getInstance(final String key, final AbstractEnum[] values) {
        for (AbstractEnum value : values) {
            if (value.getKey().equals(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Names the resource bundle the labels are read from.
     */
    protected void setBundle(final String baseName) {
        _bundle = baseName;
    }

    public String getLabel(final Locale locale) {
        return getStringResource(locale, "Enum." + getClass().getSimpleName() + "." + getKey() + ".txt");
    }

    protected String getStringResource(final Locale locale, final String resourceKey) {
        return ResourceBundle.getBundle(_bundle, locale).getString(resourceKey);
    }
}
