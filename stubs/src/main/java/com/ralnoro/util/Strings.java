/* Stand-in for the outside class Strings: string helpers. */
package com.ralnoro.util;

public final class Strings {
    private Strings() {
    }

    /**
     * Null-safe equality of two strings; ignoreCase compares regardless of letter case, nullEqualsEmpty takes null
     * and "" as equal.
     */
    public static boolean equal(String a, String b, final boolean ignoreCase, final boolean nullEqualsEmpty) {
        if (nullEqualsEmpty) {
            a = null == a ? "" : a;
            b = null == b ? "" : b;
        }
        if (null == a || null == b) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
