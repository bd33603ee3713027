package com.ralnoro.framework.legal;

import com.ralnoro.framework.legal.i18n.LegalRB;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Localized Legal Notices.
 * 
 */
public final class SASLegalNotices {
    /**
     * Only static methods are offered, so the constructor is private to prevent instances.
     */
    private SASLegalNotices() { }

    /**
     * Acknowledgement key for MySQL.
     */
    public static final String MYSQL    = "SASLegalNotices.Acknowledgement.MySQL.txt";

    /**
     * Acknowledgement key for Apache.
     */
    public static final String APACHE   = "SASLegalNotices.Acknowledgement.Apache.txt";

    /**
     * The parentheses are escaped because they are regex metacharacters. Only lowercase "(c)"
     * matches, so "(C)" is left as it is.
     */
    private static final Pattern COPYRIGHT = Pattern.compile("\\(c\\)");
    /**
     * Only LF is matched. In a "\r\n" pair the CR stays, placed just before the inserted <br/>.
     */
    private static final Pattern NEWLINE   = Pattern.compile("\n");

    /**
     * The same key appears as a literal in getSingleLineCopyright, so renaming it means changing
     * both places.
     */
    private static final String RESOURCE_ALLRIGHTSRESERVED      = "SASLegalNotices.AllRightsReserved.txt";

    /**
     * Get a localized SAS Legal Statement in the Default Locale.
     * 
     * @param copyrightYear
     *            Preferably a 4-digit copyright year.
     * @param thirdPartyInfo
     *            Optional third-party statement.
     * @return a localized SAS Legal Statement for the current
     * {@link java.util.Locale#getDefault()}.
     */
    public static String getLegalStatement(String copyrightYear,
            String thirdPartyInfo) {
        return getLegalStatement(copyrightYear, null, thirdPartyInfo, false, Locale.getDefault());
    }

    /**
     * Get a localized SAS Legal Statement in a specific
     * {@link java.util.Locale Locale}.
     * 
     * @param copyrightYear
     *            Preferably a 4-digit copyright year.
     * @param thirdPartyInfo
     *            Optional third-party statement.
     * @param locale
     *            Desired {@link java.util.Locale Locale}.
     * @return a localized SAS Legal Statement for the specified Locale.
     * @see #getLegalStatement(String, String, String)
     */
    public static String getLegalStatement(String copyrightYear,
            String thirdPartyInfo, Locale locale) {
        // A null last year forces the single-year format, and the output is never HTML-formatted.
        return getLegalStatement(copyrightYear, null, thirdPartyInfo, false, locale);
    }

    /**
     * Get a localized SAS Legal Statement with a copyright range in the
     * Default Locale.
     * 
     * @param copyrightYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightYear</code> != <code>copyrightLastYear</code>).
     * @param thirdPartyInfo
     *            Optional third-party statement.
     * @return a localized SAS Legal Statement for the current
     * {@link java.util.Locale#getDefault()}.
     */
    public static String getLegalStatement(String copyrightYear,
            String copyrightLastYear, String thirdPartyInfo) {
        // The default locale is resolved at call time, and HTML formatting is off.
        return getLegalStatement(copyrightYear, copyrightLastYear, thirdPartyInfo, false, Locale.getDefault());
    }

    /**
     * Get a localized SAS Legal Statement in a specific
     * {@link java.util.Locale Locale}.
     * 
     * @param copyrightYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightYear</code> != <code>copyrightLastYear</code>).
     * @param thirdPartyInfo
     *            Optional third-party statement.
     * @param locale
     *            Desired {@link java.util.Locale Locale}.
     * @return a localized SAS Legal Statement for the specified Locale.
     * @see #getLegalStatement(String, String, String)
     */
    public static String getLegalStatement(String copyrightYear,
            String copyrightLastYear, String thirdPartyInfo, Locale locale) {
        return getLegalStatement(copyrightYear, copyrightLastYear, thirdPartyInfo, false, locale);
    }

    /**
     * Get a SAS Legal Statement in the Default Locale, optionally formatted
     * for HTML.
     * 
     * @param copyrightFirstYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightFirstYear</code> != <code>copyrightLastYear</code>).
     * @param thirdPartyInfo
     *            Optional third-party statement.
     * @param formatForHTML
     *            Format the statement for HTML (escapes HTML, replaces
     *            "(c)" with &amp;copy; and newlines with &lt;br/&gt;).
     * @return a localized SAS Legal Statement for the current
     * {@link java.util.Locale#getDefault()}.
     * @see #getLegalStatement(String, String)
     */
    public static String getLegalStatement(String copyrightFirstYear,
            String copyrightLastYear, String thirdPartyInfo, boolean formatForHTML) {
        // Only the locale is filled in here, with the default read at call time.
        return getLegalStatement(copyrightFirstYear, copyrightLastYear, thirdPartyInfo, formatForHTML, Locale.getDefault());
    }

    /**
     * Get a SAS Legal Statement in a specific {@link java.util.Locale Locale},
     * optionally formatted for HTML.
     * 
     * @param copyrightFirstYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightFirstYear</code> != <code>copyrightLastYear</code>).
     * @param thirdPartyInfo
     *            Optional third-party statement.
     * @param formatForHTML
     *            Format the statement for HTML (escapes HTML, replaces
     *            "(c)" with &amp;copy; and newlines with &lt;br/&gt;).
     * @param locale
     *            Desired {@link java.util.Locale Locale}.
     * @return a localized SAS Legal Statement for the specified Locale.
     * @see #getLegalStatement(String, String)
     */
    public static String getLegalStatement(String copyrightFirstYear,
            String copyrightLastYear, String thirdPartyInfo,
            boolean formatForHTML, Locale locale) {
        String copyright = null;

        // A range is produced only when the last year is non-null and differs from the first year;
        // StringUtils.equals is null-safe. For example, "2001" and "2010" give the range format
        // with {0}=2001 and {1}=2010, while "2010" and "2010" give the single-year format. A null
        // first year with a non-null last year also takes the range branch.
        if ((null != copyrightLastYear) &&
                !StringUtils.equals(copyrightFirstYear, copyrightLastYear)) {
            // Copyright range input.
            String copyrightLine = LegalRB.getString("SASLegalNotices.Copyright.MultiLine.RangeOfYears.fmt.txt", locale);

            // SASLegalNotices.Copyright.MultiLine.RangeOfYears.fmt.txt
            //   0 - First Year {0}
            //   1 - Last Year {1}
            //   2 - All RightsReserved {2}

            // Fill in the copyright variables.
            Object[] args = {copyrightFirstYear, copyrightLastYear,
                    LegalRB.getString(RESOURCE_ALLRIGHTSRESERVED, locale)};

            // Create the copyright line.
            copyright = new MessageFormat(copyrightLine).format(args, new StringBuffer(), null).toString();
        } else {
            // Single copyright input.
            String copyrightLine = LegalRB.getString("SASLegalNotices.Copyright.MultiLine.SingleYear.fmt.txt", locale);

            // SASLegalNotices.Copyright.MultiLine.SingleYear.fmt.txt
            //   0 - Year {0}
            //   1 - All RightsReserved {1}

            // Fill in the copyright variables.
            Object[] args = {copyrightFirstYear, LegalRB.getString(RESOURCE_ALLRIGHTSRESERVED, locale)};

            // Create the copyright line.
            copyright = new MessageFormat(copyrightLine).format(args, new StringBuffer(), null).toString();
        }

        String notice = null;
        // Only null selects the no-third-party format. An empty string still uses the ThirdParty
        // format, with an empty {4}.
        if (null == thirdPartyInfo) {
            // SASLegalNotices.LegalStatement.NoThirdParty.fmt.txt
            //   0 - Copyright Lines {0}
            //   1 - General Protection {1}
            //   2 - US Gov Heading {2}
            //   3 - US Gov Statement {3}
            String stmtFormat = LegalRB.getString("SASLegalNotices.LegalStatement.NoThirdParty.fmt.txt", locale);
            // The array order must match the placeholder indices in the format resource. A
            // reordered entry silently lands in the wrong slot. Any MissingResourceException from
            // these lookups is not caught in this method and reaches the caller.
            Object[] stmtArgs = {copyright,
                    LegalRB.getString("SASLegalNotices.GeneralProtection.txt",                 locale), // GeneralProtection
                    LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Title.txt",        locale), // GovRestrictedRights.Title
                    LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Desc.txt",         locale), // GovRestrictedRights.Desc
                    };

            // Fill in the legal statement variables.
            notice = new MessageFormat(stmtFormat).format(stmtArgs, new StringBuffer(), null).toString();
        } else {
            // SASLegalNotices.LegalStatement.ThirdParty.fmt.txt
            //   0 - Copyright Lines {0}
            //   1 - General Protection {1}
            //   2 - US Gov Heading {2}
            //   3 - US Gov Statement {3}
            //   4 - Third Party {4}
            String stmtFormat = LegalRB.getString("SASLegalNotices.LegalStatement.ThirdParty.fmt.txt", locale);
            // thirdPartyInfo is passed as a MessageFormat argument, not as the pattern, so braces
            // or apostrophes in it are printed as they are. In the resource patterns, by contrast,
            // a single quote starts a quoted section and must be doubled.
            Object[] stmtArgs = {copyright,
                    LegalRB.getString("SASLegalNotices.GeneralProtection.txt",                 locale), // GeneralProtection
                    LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Title.txt",        locale), // GovRestrictedRights.Title
                    LegalRB.getString("SASLegalNotices.GovtRestrictedRights.Desc.txt",         locale), // GovRestrictedRights.Desc
                    thirdPartyInfo,
                    };

            // Fill in the legal statement variables.
            notice = new MessageFormat(stmtFormat).format(stmtArgs, new StringBuffer(), null).toString();
        }

        // Should the message be formatted for HTML?
        if (formatForHTML) {
            notice = formatForHTML(notice);
        }

        return notice;
    }

    /**
     * The Single-line copyright.
     * 
     * @param copyrightFirstYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightFirstYear</code> != <code>copyrightLastYear</code>).
     * @return A single line copyright, for the current
     * {@link java.util.Locale#getDefault()}
     */
    public static String getSingleLineCopyright(String copyrightFirstYear,
            String copyrightLastYear) {
        // The default locale is read at call time, and HTML formatting is off.
        return getSingleLineCopyright(copyrightFirstYear, copyrightLastYear, false, Locale.getDefault());
    }

    /**
     * The Single-line copyright.
     * 
     * @param copyrightFirstYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightFirstYear</code> != <code>copyrightLastYear</code>).
     * @param locale
     *            Desired {@link java.util.Locale Locale}.
     * @return A single line copyright, for the specified
     * {@link java.util.Locale Locale}.
     */
    public static String getSingleLineCopyright(String copyrightFirstYear,
            String copyrightLastYear, Locale locale) {
        return getSingleLineCopyright(copyrightFirstYear, copyrightLastYear, false, locale);
    }

    /**
     * The Single-line copyright.
     * 
     * @param copyrightFirstYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightFirstYear</code> != <code>copyrightLastYear</code>).
     * @param formatForHTML
     *            Format the statement for HTML (escapes HTML, replaces
     *            "(c)" with &amp;copy; and newlines with &lt;br/&gt;).
     * @return A single line copyright, for the current
     * {@link java.util.Locale#getDefault()}
     */
    public static String getSingleLineCopyright(String copyrightFirstYear,
            String copyrightLastYear, boolean formatForHTML) {
        return getSingleLineCopyright(copyrightFirstYear, copyrightLastYear, formatForHTML, Locale.getDefault());
    }

    /**
     * The Single-line copyright.
     * 
     * @param copyrightFirstYear
     *            Preferably a 4-digit copyright year.
     * @param copyrightLastYear
     *            Preferably a 4-digit copyright year (will only be used if
     *            <code>copyrightFirstYear</code> != <code>copyrightLastYear</code>).
     * @param formatForHTML
     *            Format the statement for HTML (escapes HTML, replaces
     *            "(c)" with &amp;copy; and newlines with &lt;br/&gt;).
     * @param locale
     *            Desired {@link java.util.Locale Locale}.
     * @return A single line copyright, for the specified
     * {@link java.util.Locale Locale}.
     */
    public static String getSingleLineCopyright(String copyrightFirstYear,
            String copyrightLastYear, boolean formatForHTML, Locale locale) {
        String copyright = null;

        // This uses the same null-safe range rule as getLegalStatement: a null or equal last year
        // gives the single-year format.
        if ((null != copyrightLastYear) &&
                !StringUtils.equals(copyrightFirstYear, copyrightLastYear)) {
            // Copyright range input.
            
            // SASLegalNotices.Copyright.SingleLine.RangeOfYears.fmt.txt
            //   0 - First Year {0}
            //   1 - Last Year {1}
            //   2 - All RightsReserved {2}
            Object[] args = {copyrightFirstYear, copyrightLastYear,
                                       LegalRB.getString("SASLegalNotices.AllRightsReserved.txt", locale)};

            // This path formats through LegalRB.formatString, whereas the multi-line statement
            // builds a MessageFormat directly.
            copyright = LegalRB.formatString("SASLegalNotices.Copyright.SingleLine.RangeOfYears.fmt.txt", locale, args);
        } else {
            // Single copyright input.
            
            // SASLegalNotices.Copyright.SingleLine.SingleYear.fmt.txt
            //   0 - Year {0}
            //   1 - All RightsReserved {1}
            Object[] args = {copyrightFirstYear,
                                LegalRB.getString("SASLegalNotices.AllRightsReserved.txt", locale)};

            copyright = LegalRB.formatString("SASLegalNotices.Copyright.SingleLine.SingleYear.fmt.txt", locale, args);
        }

        // Should the message be formatted for HTML?
        if (formatForHTML) {
            // The single-line text gets the same escaping and "(c)" replacement as the full
            // statement.
            copyright = formatForHTML(copyright);
        }

        return copyright;
    }

    /**
     * Get an Acknowledgement in the default locale.
     * 
     * @param ackKey
     *            Acknowledgement key, see the SAS constants or use your own.
     * @return Specified localized Acknowledgement, or <code>null</code> if
     * the key is missing.
     */
    public static String getAcknowledgement(String ackKey) {
        // A null locale here takes the one-argument LegalRB lookup, not Locale.getDefault().
        return getAcknowledgement(ackKey, null, false);
    }

    /**
     * Get an Acknowledgement in the default locale.
     * 
     * @param ackKey
     *            Acknowledgement key, see the SAS constants or use your own.
     * @param formatForHTML
     *            Format the statement for HTML (escapes HTML, replaces
     *            "(c)" with &amp;copy; and newlines with &lt;br/&gt;).
     * @return Specified localized Acknowledgement, or <code>null</code> if
     * the key is missing.
     */
    public static String getAcknowledgement(String ackKey, boolean formatForHTML) {
        // The locale stays null, so the one-argument LegalRB lookup is used.
        return getAcknowledgement(ackKey, null, formatForHTML);
    }

    /**
     * Get an Acknowledgement in a specific
     * {@link java.util.Locale Locale}.
     * 
     * @param ackKey
     *            Acknowledgement key, see the SAS constants or use your own.
     * @param locale
     *            Desired {@link java.util.Locale Locale}.
     * @return Specified localized Acknowledgement for the specified
     * {@link java.util.Locale Locale}, or <code>null</code> if the key is missing.
     */
    public static String getAcknowledgement(String ackKey, Locale locale) {
        return getAcknowledgement(ackKey, locale, false);
    }

    /**
     * Get an Acknowledgement in a specific
     * {@link java.util.Locale Locale}.
     * 
     * @param ackKey
     *            Acknowledgement key, see the SAS constants or use your own.
     * @param locale
     *            Desired {@link java.util.Locale Locale}, or <code>null</code>
     *            for the default.
     * @param formatForHTML
     *            Format the statement for HTML (escapes HTML, replaces
     *            "(c)" with &amp;copy; and newlines with &lt;br/&gt;).
     * @return Specified localized Acknowledgement for the specified
     * {@link java.util.Locale Locale}, or <code>null</code> if the key is missing.
     */
    public static String getAcknowledgement(String ackKey, Locale locale,
            boolean formatForHTML) {
        // notice stays null when the key is missing, and that null is what the caller receives.
        String notice = null;
        try {
            // A null locale is not passed into the two-argument lookup. The one-argument form is
            // used instead.
            if (null == locale) {
                notice = LegalRB.getString(ackKey);
            } else {
                notice = LegalRB.getString(ackKey, locale);
            }
        } catch (MissingResourceException mre) {
            // Report the missing key and return null.
            System.err.println(mre);
        }

        // Should the message be formatted for HTML?
        if (formatForHTML) {
            // A null notice from a missing key passes through formatForHTML and comes back as
            // null.
            notice = formatForHTML(notice);
        }

        return notice;
    }

    /**
     * Format the display statement for HTML: escapes HTML, replaces "(c)"
     * with &amp;copy; and newlines with &lt;br/&gt;.
     * 
     * @param legalstring
     *            A String, may be <code>null</code>.
     * @return A string formatted for HTML display, or <code>null</code>.
     */
    private static String formatForHTML(String legalstring) {
        // Escaping must run before the replacements. Otherwise the inserted "&copy;" would become
        // "&amp;copy;" and "<br/>" would become "&lt;br/&gt;". escapeHtml4 leaves parentheses
        // alone, so "(c)" still matches afterwards. For example, "(c) A & B\nC" becomes "&copy; A
        // &amp; B<br/>C".
        String legalstr = StringEscapeUtils.escapeHtml4(legalstring);
        // escapeHtml4 returns null for null input, so a missing acknowledgement stays null instead
        // of failing in the matcher.
        if (legalstr == null) {
            return null;
        }
        // Replace the (c) with &copy;
        legalstr = COPYRIGHT.matcher(legalstr).replaceAll("&copy;");
        // Replace the newline with HTML newline
        legalstr = NEWLINE.matcher(legalstr).replaceAll("<br/>");
        return legalstr;
    }
}
