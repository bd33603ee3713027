package com.ralnoro.framework.services.config.dao;

import java.util.Map;

/**
 * Interface that exposes property set keys and values.
 */
public interface PropertySetInterface {
	/**
	 * Get the map containing all properties in the specified {@code propertySetName}.
	 * 
	 * @param aPropertySetName the name of the property set containing the properties; cannot be null
	 * @return the properties in the specified property set
	 */
	Map<String, String> getPropertyMap(final String aPropertySetName);

	/**
	 * Get the value of the specified {@code aPropertyName}.
	 * 
	 * @param aPropertySetName the property set name containing the property; cannot be null.
	 * @param aPropertyName  the name of the property whose value should be returned; cannot be null
	 * @return the value of the property if it exists; null otherwise
	 */
	String getPropertyValue(final String aPropertySetName, final String aPropertyName);

	/**
	 * Get the value of the specified {@code aPropertyName}.
	 * 
	 * @param aPropertySetName the property set name containing the property; cannot be null.
	 * @param aPropertyName  the name of the property whose value should be returned; cannot be null
	 * @return the value of the property if it exists; null otherwise
	 */
	Boolean getBooleanPropertyValue(final String aPropertySetName, final String aPropertyName);
}
