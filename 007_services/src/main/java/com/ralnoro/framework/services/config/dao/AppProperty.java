package com.ralnoro.framework.services.config.dao;

/**
 * Represents a single property (name= value pair) in a property set.
 * 
 */
public final class AppProperty
{
   /**
    * Default name of a property set.
    */
   public static final String DEFAULT_PROPERTYSET_NAME = "Environment.Properties";

   /**
    * The no-argument constructor leaves beans in the default set until a name is assigned. No
    * equals or hashCode is defined, so instances compare by identity.
    */
   private String _propertySetName = DEFAULT_PROPERTYSET_NAME;
   private String _name;
   private String _value;

   /*
    * Overloaded constructor requires all parameters.
    */
   public AppProperty(
                       final String propertySetName,
                       final String propertyName,
                       final String propertyValue)
   {
      // The set name is overwritten even when null, so the default survives only with the
      // no-argument constructor.
      setPropertySetName(propertySetName);
      setName(propertyName);
      setValue(propertyValue);
   }

   /*
    * Default constructor to support beans pattern.
    */
   public AppProperty()
   {
      super();
   }

   /**
    * Set the "name" in a "name=value" pair in a property list.
    * 
    * @param name
    *           A name value.
    */
   public void setName(String name)
   {
      _name = name;
   }

   /**
    * Retrieve the "name" in a "name=value" pair in a property list.
    * 
    * @return The name value.
    */
   public String getName()
   {
      return _name;
   }

   /**
    * Sets the "value" in a "name=value" pair in a property list.
    * 
    * @param value
    *           A value value.
    */
   public void setValue(String value)
   {
      _value = value;
   }

   /**
    * Retrieve the "value" in a "name=value" pair in a property list.
    * 
    * @return The value.
    */
   public String getValue()
   {
      return _value;
   }

   /**
    * Retrieve the name of the property set for this object.
    * 
    * @return The name of the property set for this object.
    */
   public String getPropertySetName()
   {
      return _propertySetName;
   }

   /**
    * Set the name of the property set for this object.
    * 
    * @param propertySetName
    *           The name of the property set for this object.
    */
   public void setPropertySetName(final String propertySetName)
   {
      _propertySetName = propertySetName;
   }

   /**
    * Appends the set and pair to Object's identity string, e.g. ending in
    * "[propertySet=Environment.Properties][timeout=30]". Null fields print as "null".
    */
   @Override
   public String toString()
   {
      // This is only an initial capacity; the builder grows past 256 characters for long values.
      final int stringLength = 256;

      StringBuilder builder = new StringBuilder(stringLength).append(
                                                                     super.toString()).append(
                                                                                              "[propertySet=").append(
                                                                                                                      _propertySetName).append(
                                                                                                                                               "][").append(
                                                                                                                                                            _name).append(
                                                                                                                                                                          '=').append(
                                                                                                                                                                                        _value).append(
                                                                                                                                                                                                       ']');
      return builder.toString();
   }

}
