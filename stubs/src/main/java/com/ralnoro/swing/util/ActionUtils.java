/* Stand-in for the outside class ActionUtils: walks action lists. */
package com.ralnoro.swing.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActionUtils {

    private ActionUtils() {
    }

    /**
     * @return every item of the list depth first: each nested ActionList is followed by its own
     *         items
     */
    public static Iterator iterator(final ActionList list) {
        List items = new ArrayList();
        collect(list, items);
        return items.iterator();
    }

    private static void collect(final ActionList list, final List items) {
        for (Object item : list.getActions()) {
            items.add(item);
            if (item instanceof ActionList) {
                collect((ActionList) item, items);
            }
        }
    }
}
