/*
 * An ArrayList restricted to actions, action lists and the list separator, with support for deep
 * cloning of its elements.
 */
package com.ralnoro.framework.commons.actions;

import com.ralnoro.DeepClonable;
import com.ralnoro.DeepCloneSupport;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import java.util.ArrayList;
import java.util.Collection;

class ActionsList extends ArrayList implements DeepClonable {

    private static final long serialVersionUID = 1;

    @Override
    public boolean add(final Object element) {
        // Appends through the indexed add so the element type check applies here too.
        add(size(), element);
        return true;
    }

    @Override
    public void add(final int index, final Object element) {
        if (element instanceof Action || element instanceof ActionList
                || ActionList.SEPARATOR.equals(element)) {
            super.add(index, element);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean addAll(final Collection collection) {
        return addAll(size(), collection);
    }

    @Override
    public boolean addAll(final int index, final Collection collection) {
        // Bulk additions are refused in both forms, so no element bypasses the type check.
        throw new UnsupportedOperationException();
    }

    public Object clone(final DeepCloneSupport support, final boolean deeply)
            throws CloneNotSupportedException {
        if (deeply) {
            if (null == support) {
                throw new CloneNotSupportedException("support == null"); //$NON-NLS-1$
            }

            ActionsList clone = new ActionsList();
            // The original-to-copy pair is registered with support before the elements are cloned.
            support.register(this, clone);

            int cnt = size();
            for (int i = 0; i < cnt; i++) {
                Object element = get(i);
                // The shared separator is kept as is; every other element is deep cloned through
                // support.
                if (ActionList.SEPARATOR.equals(element)) {
                    clone.add(element);
                } else {
                    clone.add(support.clone(element, true));
                }
            }

            return clone;
        } else {
            // A shallow copy: the new list holds the same element objects.
            return clone();
        }
    }
}
