package com.ralnoro.framework.services.user;

import com.ralnoro.framework.commons.AbstractEnum;
import com.ralnoro.framework.personalization.AlertDeliveryType;
import com.ralnoro.framework.personalization.EmailType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * UserDetails - POJO to hold detailed information about a person.
 */
@Deprecated
public class UserDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String title;
	private String emailType;
	private String alertType;
	private Locale locale;
	/**
	 * Values are cast to String in getPreference, so a non-String value throws ClassCastException
	 * there.
	 */
	private HashMap preferences;
	/**
	 * The lists stay null until the first add or set, so their getters can return null.
	 */
	private List emailAddresses;
	private List phoneNumbers;
	private String davUserid;
	private String davDomain;

	/**
	 * Constructor.
	 * @param userid java.lang.String
	 */
	public UserDetails(final String userid) {
		super();
		id = userid;
	}

	/**
	 * Add the given email address.
	 * @param email java.lang.String
	 */
	public void setEmailAddress(final String email) {
		// Created on first use. Each call appends, and duplicates are kept.
		if (null == emailAddresses) {
			emailAddresses = new ArrayList();
		}
		emailAddresses.add(email);
	}

	/**
	 * Add the given phone number.
	 * @param phone java.lang.String
	 */
	public void setPhoneNumber(final String phone) {
		if (null == phoneNumbers) {
			phoneNumbers = new ArrayList();
		}
		phoneNumbers.add(phone);
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List getEmailAddresses() {
		return emailAddresses;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List getPhoneNumbers() {
		return phoneNumbers;
	}

	public String getTitle() {
		return title;
	}

	public void setEmailAddresses(final List list) {
		emailAddresses = list;
	}

	public void setId(final String string) {
		id = string;
	}

	public void setName(final String string) {
		name = string;
	}

	public void setPhoneNumbers(final List list) {
		phoneNumbers = list;
	}

	public void setTitle(final String string) {
		title = string;
	}

	/**
	 * Get the alert type.
	 * @return java.lang.String
	 */
	public String getAlertType() {
		return alertType;
	}

	/**
	 * Get the email type for the user.
	 * @return java.lang.String
	 */
	public String getEmailType() {
		return emailType;
	}

	/**
	 * Get the user's locale.
	 * @return java.util.Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Set the alert type setting for the user.
	 * @param string java.lang.String
	 */
	public void setAlertType(final String string) {
		alertType = string;
	}

	/**
	 * Set the email type setting for the user.
	 * @param string java.lang.String
	 */
	public void setEmailType(final String string) {
		emailType = string;
	}

	/**
	 * Set the user's locale.
	 * @param locale java.util.Locale
	 */
	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	/**
	 * Get the alert notification setting for the user.
	 * @return com.ralnoro.framework.personalization.AlertDeliveryType
	 */
	public AlertDeliveryType getAlertNotificationType() {
		String type = getPreference("Notifications.AlertsType");

		// A missing or empty preference gives the PORTAL default.
		if (null != type && !"".equals(type)) {
			return (AlertDeliveryType) AbstractEnum.getInstance(type, AlertDeliveryType.OPTIONS);
		} else {
			return AlertDeliveryType.PORTAL;
		}
	}

	/**
	 * Get the email notification setting for the user.
	 * @return com.ralnoro.framework.personalization.EmailType
	 */
	public EmailType getEmailNotificationType() {
		String type = getPreference("Notifications.EmailType");

		// A missing or empty preference gives the TEXT default.
		if (null != type && !"".equals(type)) {
			return (EmailType) AbstractEnum.getInstance(type, EmailType.OPTIONS);
		} else {
			return EmailType.TEXT;
		}
	}

	/**
	 * Get the DAV userid.
	 * @return java.lang.String
	 */
	public String getDavUserid() {
		return davUserid;
	}

	/**
	 * Set the DAV userid.
	 * @param davUserid java.lang.String
	 */
	public void setDavUserid(final String davUserid) {
		this.davUserid = davUserid;
	}

	/**
	 * Get the DAV user's domain.
	 * @return java.lang.String
	 */
	public String getDavDomain() {
		return davDomain;
	}

	/**
	 * Set the DAV domain.
	 * @param domain java.lang.String
	 */
	public void setDavDomain(final String domain) {
		this.davDomain = domain;
	}

	/**
	 * Get the value of the preference.
	 * @param key java.lang.String
	 * @return java.lang.String
	 */
	public String getPreference(final String key) {
		// setPreferences must be called first. Until then preferences is null and this throws
		// NullPointerException.
		return (String) preferences.get(key);
	}

	/**
	 * Get all preferences.
	 * @return java.util.HashMap
	 */
	public HashMap getPreferences() {
		return preferences;
	}

	/**
	 * Set the preferences.
	 * @param preferences java.util.HashMap
	 */
	public void setPreferences(final HashMap preferences) {
		this.preferences = preferences;
	}

	/**
	 * Override String toString(), adding relevant user details.
	 * @return java.lang.String
	 */
	@Override
	public String toString() {
		// This is only the starting capacity. Longer output grows the builder.
		final int stringLength = 256;
		// Email addresses, phone numbers, preferences and the DAV domain are left out of the text.
		StringBuilder sb = new StringBuilder(stringLength)
		.append("UserDetails with id '")
		.append(id)
		.append("'")
		.append(" [name=").append(name)
		.append(", title=").append(title)
		.append(", DAV id=").append(davUserid)
		.append(", locale=").append(null == locale ? null : locale.getDisplayName())
		.append("]");
		return sb.toString();
	}
}
