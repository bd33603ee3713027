package com.ralnoro.framework.personalization;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * How a user's alerts are delivered, as the preference "Notifications.AlertsType" names it.
 */
public final class AlertDeliveryType extends AbstractEnum {
    private static final long serialVersionUID = 1L;

    public static final AlertDeliveryType PORTAL = new AlertDeliveryType("PORTAL");
    public static final AlertDeliveryType EMAIL = new AlertDeliveryType("EMAIL");

    /** Each choice the preference may name. */
    public static final AlertDeliveryType[] OPTIONS = { PORTAL, EMAIL };

    private AlertDeliveryType(final String key) {
        super(key);
    }
}
