package com.ralnoro.framework.personalization;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * The form of a user's notification emails, as the preference "Notifications.EmailType" names it.
 */
public final class EmailType extends AbstractEnum {
    private static final long serialVersionUID = 1L;

    public static final EmailType TEXT = new EmailType("TEXT");
    public static final EmailType HTML = new EmailType("HTML");

    /** Each choice the preference may name. */
    public static final EmailType[] OPTIONS = { TEXT, HTML };

    private EmailType(final String key) {
        super(key);
    }
}
