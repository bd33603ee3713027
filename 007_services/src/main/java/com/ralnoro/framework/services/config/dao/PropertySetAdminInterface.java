package com.ralnoro.framework.services.config.dao;

import java.util.List;

/**
 * Provides access to manage a set of properties used to configure an application. Administrative functions to manage
 * property sets and properties within a set are defined.
 *
 */
public interface PropertySetAdminInterface
   extends PropertySetInterface
{

   /**
    * Add the specified property to the set of available properties.
    *
    * @param appProperty
    *           The property to add.
    */
   void addProperty(final AppProperty appProperty);

   /**
    * Add the set of specified properties to the set of available properties.
    *
    * @param appProperties
    *           The list of properties to add.
    * @return An integer array of updated counts.
    */
   int[] addProperties(final List<AppProperty> appProperties);

   /**
    * Update the specified property in the set of available properties.
    *
    * @param appProperty
    *           The property to update.
    * @return True if the property was updated in the set of properties; false otherwise.
    */
   boolean updateProperty(final AppProperty appProperty);

   /**
    * Update the specified properties in the set of available properties.
    *
    * @param appPropertyList
    *           The list of properties to update.
    * @return An integer array of update counts.
    */
   int[] updateProperties(final List<AppProperty> appPropertyList);

}
