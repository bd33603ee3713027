package com.ralnoro.framework.legal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.legal.i18n.LegalRB;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class SASLegalNoticesTest {

    private static final String TAIL = "\n\nThis software is protected by copyright law and international treaties. "
        + "Copying, distribution or use without the written permission of the copyright holder is prohibited."
        + "\n\nRestricted rights\nUse, duplication or disclosure of this software by a government is subject to "
        + "the restrictions of the licence agreement under which it is provided.";

    @Test
    void legalStatementForOneYearOrARange() {
        // The (String) cast picks the overload whose last parameter is the third-party text.
        assertEquals("Copyright (c) 2010 the copyright holder.\nAll rights reserved." + TAIL,
            SASLegalNotices.getLegalStatement("2010", (String) null));
        assertEquals("Copyright (c) 2008-2010 the copyright holder.\nAll rights reserved." + TAIL,
            SASLegalNotices.getLegalStatement("2008", "2010", null, Locale.ENGLISH));
        // Equal start and end years collapse to the single-year form rather than "2010-2010", and
        // the cast keeps null apart from the Locale overload.
        assertEquals(SASLegalNotices.getLegalStatement("2010", null, Locale.ENGLISH),
            SASLegalNotices.getLegalStatement("2010", "2010", (String) null));
    }

    @Test
    void legalStatementWithThirdPartyTextForHtml() {
        // The third-party text is appended after a blank line exactly as given, so its braces and
        // apostrophe, which are special to MessageFormat, survive unchanged.
        assertEquals("Copyright (c) 2010 the copyright holder.\nAll rights reserved." + TAIL + "\n\nParts {by} O'Brien",
            SASLegalNotices.getLegalStatement("2010", "Parts {by} O'Brien", Locale.ENGLISH));
        // true selects HTML: (c) becomes &copy;, each newline becomes <br/>, and & in the
        // third-party text becomes &amp;.
        String html = SASLegalNotices.getLegalStatement("2009", "2010", "A & B\nC", true);
        assertTrue(html.startsWith("Copyright &copy; 2009-2010 the copyright holder.<br/>All rights reserved.<br/><br/>"));
        assertTrue(html.endsWith("<br/><br/>A &amp; B<br/>C"));
    }

    @Test
    void singleLineCopyright() {
        assertEquals("Copyright (c) 2010 the copyright holder. All rights reserved.",
            SASLegalNotices.getSingleLineCopyright("2010", "2010"));
        assertEquals("Copyright &copy; 2001-2010 the copyright holder. All rights reserved.",
            SASLegalNotices.getSingleLineCopyright("2001", "2010", true, Locale.ENGLISH));
        // a number takes the requested locale's separators, whatever the default locale
        assertEquals("Copyright (c) 1.234,5 the copyright holder. x", LegalRB.formatString(
            "SASLegalNotices.Copyright.SingleLine.SingleYear.fmt.txt", Locale.GERMANY, 1234.5, "x"));
    }

    @Test
    void acknowledgements() {
        assertEquals("This product includes third-party database software,\nused under the terms of its licence.",
            SASLegalNotices.getAcknowledgement(SASLegalNotices.MYSQL));
        assertEquals("This product includes third-party libraries &amp; tools,<br/>used under the terms of their licence.",
            SASLegalNotices.getAcknowledgement(SASLegalNotices.APACHE, Locale.ENGLISH, true));

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A key with no resource returns null and prints the MissingResourceException to
        // System.err; the stream is swapped to capture that text and restored in finally so later
        // output is not lost.
        System.setErr(new PrintStream(printed, true));
        try {
            assertNull(SASLegalNotices.getAcknowledgement("SASLegalNotices.Acknowledgement.None.txt", true));
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().startsWith("java.util.MissingResourceException"));
    }
}
