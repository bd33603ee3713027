package com.ralnoro.framework.themes.dao.builder;

/**
 * Builds the themes from their definitions.
 */
public interface ThemeDAOInterface {
	/** Reads the theme definitions. */
	void init();

	/** Reads the theme definitions again. */
	void reload();
}
