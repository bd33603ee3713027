/*
 * Exposes one shared static wrapper around the "LegalResources" bundle and routes every static
 * lookup through that instance's inherited RBBase methods, with or without an explicit locale. The
 * formatString overloads fetch a pattern by key, pack their positional arguments into an array in
 * call order, and fill the pattern with MessageFormat. Several method names lead to the same
 * lookup, so callers may use any of them.
 */
package com.ralnoro.framework.legal.i18n;

import com.ralnoro.framework.commons.i18n.RBBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class to wrap a ResourceBundle for this product.
 */
@SuppressWarnings("javadoc")
public final class LegalRB
   extends RBBase
{

   /** Shared instance */
   private static LegalRB rb = new LegalRB("LegalResources");

   /** Creates a wrapper for the named resource bundle. */
   protected LegalRB(String res)
   {
      super(res);
   }


   // allow classKey and subKey to be combined
   public static String getStringResource(String classKey, String subKey)
   {
      // The two parts are joined with no separator, so any dot between them must be supplied by
      // the caller; for example "SASLegalNotices." plus "AllRightsReserved.txt" looks up
      // "SASLegalNotices.AllRightsReserved.txt".
      return rb._getStringResource(classKey + subKey);
   }
   public static String getStringResource(String classKey, String subKey, Locale locale)
   {
      return rb._getStringResource(classKey + subKey, locale);
   }
   
 
   /**
    * This, getString and get are interchangeable names for the same lookup without an explicit
    * locale.
    */
   public static String getStringResource(String key) { return rb._getStringResource(key); }
   public static String getString(String key) { return rb._getStringResource(key); }
   public static String get(String key) { return rb._getStringResource(key); }
   
   public static String getStringResource(String key, Locale locale)
   {
      return rb._getStringResource(key,locale);
   }

   /**
    * Same lookup as getStringResource(key, locale) and get(key, locale); SASLegalNotices calls
    * this form.
    */
   public static String getString(String key, Locale locale)
   {
      return rb._getStringResource(key, locale);
   }

   public static String get(String key, Locale locale)
   {
      return rb._getStringResource(key, locale);
   }

   public static String formatString(String key, Locale locale, Object [] args)
   {
      // The resource text is the pattern, so single quotes in it act as MessageFormat quoting and
      // must be doubled to appear literally. Arguments fill {0}, {1} and so on in array order, and
      // numbers and dates are formatted for the same locale as the pattern.
      return new MessageFormat(rb._getStringResource(key, locale), locale).format(args, new StringBuffer(), null).toString();
   }

   /**
    * These fixed-arity overloads only build the array in argument order, so arg0 fills {0}, arg1
    * fills {1}, and so on.
    */
   public static String formatString(String key, Locale locale, Object arg0)
   {
      return formatString(key, locale, new Object[] { arg0 });
   }

   public static String formatString(String key, Locale locale, Object arg0, Object arg1)
   {
      return formatString(key, locale, new Object[] { arg0, arg1 });
   }

   public static String formatString(String key, Locale locale, Object arg0, Object arg1, Object arg2)
   {
      return formatString(key, locale, new Object[] { arg0, arg1, arg2 });
   }

   public static String formatString(String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3)
   {
      return formatString(key, locale, new Object[] { arg0, arg1, arg2, arg3 });
   }

   public static String formatString(String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
   {
      return formatString(key, locale, new Object[] { arg0, arg1, arg2, arg3, arg4 });
   }

   /**
    * Without an explicit locale, the MessageFormat uses the JVM's default format locale for
    * numbers and dates, while the text comes from the no-locale lookup.
    */
   public static String formatString(String key, Object [] args)
   {
      return new MessageFormat(rb._getStringResource(key)).format(args, new StringBuffer(), null).toString();
   }

   public static String formatString(String key, Object arg0)
   {
      return formatString(key, new Object[] { arg0 });
   }

   public static String formatString(String key, Object arg0, Object arg1)
   {
      return formatString(key, new Object[] { arg0, arg1 });
   }

   public static String formatString(String key, Object arg0, Object arg1, Object arg2)
   {
      return formatString(key, new Object[] { arg0, arg1, arg2 });
   }

   public static String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3)
   {
      return formatString(key, new Object[] { arg0, arg1, arg2, arg3 });
   }

   public static String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
   {
      return formatString(key, new Object[] { arg0, arg1, arg2, arg3, arg4 });
   }


   /**
    * Returns the bundle object itself, for callers that need more than single-key lookups.
    */
   public static ResourceBundle getResources()
   {
      return rb._getResources();
   }

   public static ResourceBundle getResources(Locale locale)
   {
      return rb._getResources(locale);
   }

}
