package com.ralnoro.framework.themes.dao.registry;

import com.ralnoro.framework.config.ApplicationRegistration;

import java.util.List;

/**
 * Where the theme registrations are read from.
 */
public interface ThemeRegistrationDAOInterface {
	/** Reads the registrations. */
	void init();

	/** Reads the registrations again. */
	void reload();

	/**
	 * @return the registration of the theme of that name, or null when none is registered
	 */
	ApplicationRegistration getTheme(String name);

	/**
	 * @return every registration
	 */
	List<ApplicationRegistration> getAllThemes();
}
