/* Stand-in for the outside interface ActionList: an Action holding an ordered list of items. */
package com.ralnoro.swing.util;

import java.util.List;

public interface ActionList extends Action {

    /** The item that stands for a separator between actions; one shared instance. */
    Object SEPARATOR = new Object() {
        @Override
        public String toString() {
            return "-"; //$NON-NLS-1$
        }
    };

    /** @return the items: actions, action lists and separators, in order */
    List getActions();
}
