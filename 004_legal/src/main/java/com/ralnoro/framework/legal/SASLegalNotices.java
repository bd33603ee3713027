package com.ralnoro.framework.legal;

import com.ralnoro.framework.legal.i18n.LegalRB;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The Legal Notices interfaces provides methods for obtaining various standard SAS legal notice strings, such as
 * copyright and acknowledgement third party trademarks.
 */
public final class SASLegalNotices {

  /**
   * Utility class should not have public constructor
   */
  private SASLegalNotices() {
  }

  /**
   * Acknowledgment key for MySQL
   */
  public static final String MYSQL = "SASLegalNotices.Acknowledgement.MySQL.txt";

  /**
   * Acknowledgment key for Apache
   */
  public static final String APACHE = "SASLegalNotices.Acknowledgement.Apache.txt";

  /**
   * Regular expression for copyright symbol
   */
  private static final Pattern COPYRIGHT = Pattern.compile("\\(c\\)");

  /**
   * Regular expression for newline character
   */
  private static final Pattern NEWLINE = Pattern.compile("\n");

  /**
   * "All rights reserved." key
   */
  private static final String RESOURCE_ALLRIGHTSRESERVED = "SASLegalNotices.AllRightsReserved.txt";

  /**
   * Get a full legal statement, using a single copyright date. Acknowledgement statements should be provided in
   * unmodified form.
   *
   * @param thirdPartyInfo third party acknowledgement info or null
   * @param copyrightYear copyright year
   * @return legal statement string
   */
  public static String getLegalStatement(final String copyrightYear, final String thirdPartyInfo) {
    return getLegalStatement(copyrightYear, null, thirdPartyInfo, false, Locale.getDefault());
  }

  /**
   * Get a full legal statement, using a single copyright date. Acknowledgement statements should be provided in
   * unmodified form.
   *
   * @param thirdPartyInfo third party acknowledgement info or null
   * @param copyrightYear copyright year
   * @param locale locale of resources
   * @return legal statement string
   */
  public static String getLegalStatement(final String copyrightYear, final String thirdPartyInfo,
      final Locale locale) {
    return getLegalStatement(copyrightYear, null, thirdPartyInfo, false, locale);
  }

  /**
   * Get a full legal statement, using a copyright year range. Acknowledgement statements should be provided in
   * unmodified form.
   *
   * @param thirdPartyInfo third party acknowledgement info or null
   * @param copyrightYear first year in the copyright year range
   * @param copyrightLastYear last year in the copyright year range
   * @return legal statement string
   */
  public static String getLegalStatement(final String copyrightYear, final String copyrightLastYear,
      final String thirdPartyInfo) {
    // Uses the JVM default locale for resource lookup and leaves the result unescaped.
    return getLegalStatement(copyrightYear, copyrightLastYear, thirdPartyInfo, false, Locale.getDefault());
  }

  /**
   * Get a full legal statement, using a copyright year range. Acknowledgement statements should be provided in
   * unmodified form.
   *
   * @param thirdPartyInfo third party acknowledgement info or null
   * @param copyrightYear first year in the copyright year range
   * @param copyrightLastYear last year in the copyright year range
   * @param locale The locale to use when retrieving resources.
   * @return legal statement string
   */
  public static String getLegalStatement(final String copyrightYear, final String copyrightLastYear,
      final String thirdPartyInfo, final Locale locale) {
    return getLegalStatement(copyrightYear, copyrightLastYear, thirdPartyInfo, false, locale);
  }

  /**
   * Get a full legal statement, using a copyright year range. Acknowledgement statements should be provided in
   * unmodified form. If formatted for HTML, acknowledgement statements will have special characters escaped and any
   * newlines will be replaced with "<br/>".
   *
   * @param thirdPartyInfo third party acknowledgement info or null
   * @param copyrightFirstYear first year in the copyright year range
   * @param copyrightLastYear last year in the copyright year range
   * @param formatForHTML if true, legal notice will be formatted for embedding in HTML. I.e. symbols using extended
   *          character will be converted to HTML escape sequences, and newlines will be replaced with "<br/>".
   * @return legal statement string
   */
  public static String getLegalStatement(final String copyrightFirstYear, final String copyrightLastYear,
      final String thirdPartyInfo, final boolean formatForHTML) {
    // Uses the JVM default locale for resource lookup.
    return getLegalStatement(copyrightFirstYear, copyrightLastYear, thirdPartyInfo, formatForHTML, Locale
        .getDefault());
  }

  /**
   * Get a full legal statement, using a copyright year range. Acknowledgement statements should be provided in
   * unmodified form. If formatted for HTML, acknowledgement statements will have special characters escaped and any
   * newlines will be replaced with "<br/>".
   *
   * @param thirdPartyInfo third party acknowledgement info or null
   * @param copyrightFirstYear first year in the copyright year range
   * @param copyrightLastYear last year in the copyright year range
   * @param formatForHTML if true, legal notice will be formatted for embedding in HTML. I.e. symbols using extended
   *          character will be converted to HTML escape sequences, and newlines will be replaced with "<br/>".
   * @param locale The locale to use when retrieving resources.
   * @return legal statement string
   */
  public static String getLegalStatement(final String copyrightFirstYear, final String copyrightLastYear,
      final String thirdPartyInfo, final boolean formatForHTML, final Locale locale) {
    // get the allRightsReserved statement
    String allRights = LegalRB.getString(RESOURCE_ALLRIGHTSRESERVED, locale);

    // generate copyright statment
    String copyright = null;
    // The single-year format is used when there is no last year or both years match, so ("2010",
    // "2010") prints just "2010" rather than "2010-2010". StringUtils.equals is null-safe, so a
    // null first year does not throw here.
    if (null == copyrightLastYear || StringUtils.equals(copyrightFirstYear, copyrightLastYear)) {
      String msg = LegalRB.getString("SASLegalNotices.Copyright.MultiLine.SingleYear.fmt.txt", locale);
      Object[] args = new Object[] { copyrightFirstYear, allRights };
      // Years are passed as strings, not numbers, so MessageFormat copies them as they are and
      // never adds grouping (for example "2,010"). The pattern is built with the JVM default
      // locale, and the locale argument only selects which resource text is loaded.
      copyright = new MessageFormat(msg).format(args, new StringBuffer(), null).toString();
    } else {
      String msg = LegalRB.getString("SASLegalNotices.Copyright.MultiLine.RangeOfYears.fmt.txt", locale);
      // The argument order must match the range template: {0} first year, {1} last year, {2}
      // all-rights text.
      Object[] args = new Object[] { copyrightFirstYear, copyrightLastYear, allRights };
      copyright = new MessageFormat(msg).format(args, new StringBuffer(), null).toString();
    }

    String text = null;
    // Only null selects the template without a third-party slot. An empty string still uses the
    // ThirdParty template and fills {4} with nothing.
    if (null == thirdPartyInfo) {
      String msg = LegalRB.getString("SASLegalNotices.LegalStatement.NoThirdParty.fmt.txt", locale);
      Object[] args = new Object[] { copyright,
          LegalRB.getString("SASLegalNotices.GeneralProtection.txt", locale),
          LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Title.txt", locale),
          LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Desc.txt", locale) };
      text = new MessageFormat(msg).format(args, new StringBuffer(), null).toString();
    } else {
      String msg = LegalRB.getString("SASLegalNotices.LegalStatement.ThirdParty.fmt.txt", locale);
      // Same slots as above, plus {4} for the caller's acknowledgement text. That text is an
      // argument, not part of the pattern, so braces or apostrophes in it are not interpreted by
      // MessageFormat.
      Object[] args = new Object[] { copyright,
          LegalRB.getString("SASLegalNotices.GeneralProtection.txt", locale),
          LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Title.txt", locale),
          LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Desc.txt", locale), thirdPartyInfo };
      text = new MessageFormat(msg).format(args, new StringBuffer(), null).toString();
    }

    // Escaping runs on the fully assembled text, so resource strings are escaped along with the
    // caller's text.
    if (formatForHTML) {
      return formatForHTML(text);
    }
    return text;
  }

  /**
   * Generate a single line formatted copyright string.
   *
   * @param copyrightFirstYear the copyright start year
   * @param copyrightLastYear the copyright last year
   * @return single line copyright statement
   */
  public static String getSingleLineCopyright(final String copyrightFirstYear, final String copyrightLastYear) {
    return getSingleLineCopyright(copyrightFirstYear, copyrightLastYear, false, Locale.getDefault());
  }

  /**
   * Generate a single line formatted copyright string.
   *
   * @param copyrightFirstYear the copyright start year
   * @param copyrightLastYear the copyright last year
   * @param locale The locale to use when retrieving resources.
   * @return single line copyright statement
   */
  public static String getSingleLineCopyright(final String copyrightFirstYear, final String copyrightLastYear,
      final Locale locale) {
    return getSingleLineCopyright(copyrightFirstYear, copyrightLastYear, false, locale);
  }

  /**
   * Generate a single line formatted copyright string.
   *
   * @param copyrightFirstYear the copyright start year
   * @param copyrightLastYear the copyright last year
   * @param formatForHTML if true, legal notice will be formatted for embedding in HTML. I.e. symbols using extended
   *          character will be converted to HTML escape sequences.
   * @return single line copyright statement
   */
  public static String getSingleLineCopyright(final String copyrightFirstYear, final String copyrightLastYear,
      final boolean formatForHTML) {
    return getSingleLineCopyright(copyrightFirstYear, copyrightLastYear, formatForHTML, Locale.getDefault());
  }

  /**
   * Generate a single line formatted copyright string.
   *
   * @param copyrightFirstYear the copyright start year
   * @param copyrightLastYear the copyright last year
   * @param formatForHTML if true, legal notice will be formatted for embedding in HTML. I.e. symbols using extended
   *          character will be converted to HTML escape sequences.
   * @param locale The locale to use when retrieving resources.
   * @return single line copyright statement
   */
  public static String getSingleLineCopyright(final String copyrightFirstYear, final String copyrightLastYear,
      final boolean formatForHTML, final Locale locale) {
    // get the allRightsReserved statement
    String allRights = LegalRB.getString(RESOURCE_ALLRIGHTSRESERVED, locale);

    // generate copyright statement
    String copyright = null;
    // The same single-year rule as the full statement applies: a null or matching last year drops
    // the range.
    if (null == copyrightLastYear || StringUtils.equals(copyrightFirstYear, copyrightLastYear)) {
      Object[] args = new Object[] { copyrightFirstYear, allRights };
      // Slots: {0} year, {1} all-rights text.
      copyright = LegalRB.formatString("SASLegalNotices.Copyright.SingleLine.SingleYear.fmt.txt", locale, args);
    } else {
      Object[] args = new Object[] { copyrightFirstYear, copyrightLastYear, allRights };
      // Slots: {0} first year, {1} last year, {2} all-rights text.
      copyright = LegalRB.formatString("SASLegalNotices.Copyright.SingleLine.RangeOfYears.fmt.txt", locale, args);
    }

    if (formatForHTML) {
      return formatForHTML(copyright);
    }
    return copyright;
  }

  /**
   * Get the acknowledgement text for a given key. The acknowledgement will not have any special characters escaped.
   *
   * @param ackKey the text key
   * @return acknowledgement string
   */
  public static String getAcknowledgement(final String ackKey) {
    // A null locale makes the lookup use the bundle call without a locale.
    return getAcknowledgement(ackKey, null, false);
  }

  /**
   * Get the acknowledgement text for a given key. If formatted for HTML, acknowledgement statements will have special
   * characters escaped and any newlines will be replaced with "<br/>".
   *
   * @param ackKey the text key
   * @param formatForHTML if true, legal notice will be formatted for embedding in HTML. I.e. symbols using extended
   *          character will be converted to HTML escape sequences, and newlines will be replaced with "<br/>".
   * @return acknowledgement string, or null if the acknowledgement string could not be retrieved
   */
  public static String getAcknowledgement(final String ackKey, final boolean formatForHTML) {
    return getAcknowledgement(ackKey, null, formatForHTML);
  }

  /**
   * Get the acknowledgement text for a given key. The acknowledgement will not have any special characters escaped.
   *
   * @param ackKey the text key
   * @param locale The locale to use when retrieving resources.
   * @return acknowledgement string, or null if the acknowledgement string could not be retrieved
   */
  public static String getAcknowledgement(final String ackKey, final Locale locale) {
    return getAcknowledgement(ackKey, locale, false);
  }

  /**
   * Get the acknowledgement text for a given key. If formatted for HTML, acknowledgement statements will have special
   * characters escaped and any newlines will be replaced with "<br/>".
   *
   * @param ackKey the text key
   * @param locale The locale to use when retrieving resources.
   * @param formatForHTML if true, legal notice will be formatted for embedding in HTML. I.e. symbols using extended
   *          character will be converted to HTML escape sequences, and newlines will be replaced with "<br/>".
   * @return acknowledgement string, or null if the acknowledgement string could not be retrieved.
   */
  public static String getAcknowledgement(final String ackKey, final Locale locale, final boolean formatForHTML) {
    String notice = null;
    try {
      // A null locale falls back to the lookup without a locale instead of passing null through.
      if (null == locale) {
        notice = LegalRB.getString(ackKey);
      } else {
        notice = LegalRB.getString(ackKey, locale);
      }
    } catch (MissingResourceException mre) {
      System.err.println(mre);
    }
    if (formatForHTML) {
      // A null notice yields null here because formatForHTML passes null through.
      return formatForHTML(notice);
    }
    return notice;
  }

  /**
   * Format a string for HTML by performing the following:
   * <ul>
   * <li>Escape any characters that require escaping.
   * <li>Replace instances of "(c)" with the copyright symbol.
   * <li>Replace newline character with "<br/>".
   * </ul>
   *
   * @param legalstring input string to format
   * @return HTML formatted string, or null if the input is null
   */
  private static String formatForHTML(final String legalstring) {
    // Escaping must come first. If "&copy;" were inserted before escaping, it would become
    // "&amp;copy;". escapeHtml4 returns null for null input, which the next check relies on.
    // Example: "A & B (c)\n" becomes "A &amp; B &copy;<br/>".
    String legalstr = StringEscapeUtils.escapeHtml4(legalstring);
    if (legalstr == null) {
      return null;
    }
    // Parentheses are not escaped by escapeHtml4, so "(c)" survives to this step. The match is
    // case-sensitive, so "(C)" is left as is.
    legalstr = COPYRIGHT.matcher(legalstr).replaceAll("&copy;");
    // Only "\n" is replaced. In "\r\n" the "\r" stays in front of the "<br/>".
    legalstr = NEWLINE.matcher(legalstr).replaceAll("<br/>");
    return legalstr;
  }
}
