/*
 * Base for time enums; each instance resolves its labels against the shared AppResources bundle.
 */
package com.ralnoro.framework.commons.time;

import com.ralnoro.framework.commons.AbstractEnum;

public class TimeEnum extends AbstractEnum {
    private static final long serialVersionUID = 1L;

    public TimeEnum(final String key) {
        super(key);
        setBundle("com.ralnoro.framework.commons.i18n.AppResources");
    }
}
