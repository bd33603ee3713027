/*
 * Builds one AppProperty per result row, reading the set name, property name and value by column
 * name, so the column order in the select does not matter.
 */
package com.ralnoro.framework.services.config.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a ResultSet to an AppProperty.
 */
public final class AppPropertyRowMapper
   implements RowMapper<AppProperty>
{

   /*
    * (non-Javadoc)
    * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
    */
   @Override
   public AppProperty mapRow(
                             final ResultSet resultSet,
                             final int rowNum)
      throws SQLException
   {
      // The default set name from the constructor is overwritten below, so a NULL PROPERTYSET_NM
      // gives null, not the default.
      AppProperty appProperty = new AppProperty();

      appProperty.setPropertySetName(resultSet.getString("PROPERTYSET_NM"));
      appProperty.setName(resultSet.getString("PROPERTY_NM"));
      appProperty.setValue(resultSet.getString("PROPERTY_VALUE_TXT"));

      return appProperty;
   }

}
