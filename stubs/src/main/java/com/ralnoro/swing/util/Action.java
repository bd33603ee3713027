/* Stand-in for the outside interface Action: the Swing Action the parts use. */
package com.ralnoro.swing.util;

public interface Action extends javax.swing.Action {
}
