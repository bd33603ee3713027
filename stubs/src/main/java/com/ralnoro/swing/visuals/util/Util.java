/* Stand-in for the outside class Util: reads a label whose mnemonic is marked with '&', e.g. "&Open". */
package com.ralnoro.swing.visuals.util;

import java.awt.event.KeyEvent;

public final class Util {

    private Util() {
    }

    /** @return the label without its marker: "&Open" gives "Open"; an unmarked label is returned as is */
    public static String getLabelWithoutMnemonic(final String label) {
        int index = getDisplayedMnemonicIndex(label);
        return index < 0 ? label : label.substring(0, index) + label.substring(index + 1);
    }

    /** @return the key code of the marked character ("&Open" gives VK_O), else VK_UNDEFINED */
    public static int getDisplayedMnemonic(final String label) {
        int index = getDisplayedMnemonicIndex(label);
        return index < 0 ? KeyEvent.VK_UNDEFINED
                : KeyEvent.getExtendedKeyCodeForChar(label.charAt(index + 1));
    }

    /** @return the index of the marked character in the label without marker, else -1 */
    public static int getDisplayedMnemonicIndex(final String label) {
        int index = label.indexOf('&');
        return index < label.length() - 1 ? index : -1;
    }
}
