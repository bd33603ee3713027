package com.ralnoro.framework.commons.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base of the resource bundle wrappers. The bundle is named relative to the subclass's package: "LegalResources" in
 * com.ralnoro.framework.legal.i18n gives com.ralnoro.framework.legal.i18n.LegalResources. A missing key throws
 * MissingResourceException.
 */
public abstract class RBBase {

   private final String baseName;

   protected RBBase(String res)
   {
      baseName = getClass().getPackage().getName() + "." + res;
   }

   protected String _getStringResource(String key)
   {
      return _getResources().getString(key);
   }

   protected String _getStringResource(String key, Locale locale)
   {
      return _getResources(locale).getString(key);
   }

   protected ResourceBundle _getResources()
   {
      return ResourceBundle.getBundle(baseName, Locale.getDefault(), getClass().getClassLoader());
   }

   protected ResourceBundle _getResources(Locale locale)
   {
      return ResourceBundle.getBundle(baseName, locale, getClass().getClassLoader());
   }
}
