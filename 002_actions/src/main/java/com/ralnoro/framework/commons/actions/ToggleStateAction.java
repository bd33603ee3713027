/*
 * An action holding a boolean "state" value that flips each time it is performed; its static
 * helpers read and write that state on any Action, which is how ActionGroup drives selection.
 */
package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;

public class ToggleStateAction extends DefaultAction {

    private static final long serialVersionUID = 1;

    private static final boolean DEFAULT_STATE = true;

    public static final String STATE_PROPERTY = "state"; //$NON-NLS-1$

    public ToggleStateAction() {
        this(DEFAULT_STATE);
    }

    public ToggleStateAction(final boolean initialState) {
        putValue("Type", "boolean"); //$NON-NLS-1$
        setState(initialState);
    }

    @Override
    public void performAction() {
        setState(!getState());
    }

    public boolean getState() {
        Object/* Boolean */ state = getValue(STATE_PROPERTY);

        // An instance without a stored state reads as true, while the static getState below reads
        // a missing state on other actions as false.
        if (null == state) {
            return DEFAULT_STATE;
        } else {
            return ((Boolean) state).booleanValue();
        }
    }

    public void setState(final boolean newState) {
        setState(this, newState);
    }

    @Override
    public void putValue(final String name, final Object value) {
        // Only the state property is type-checked; non-Boolean state values are refused so the
        // cast in getState cannot fail.
        if (!STATE_PROPERTY.equals(name) || value instanceof Boolean) {
            super.putValue(name, value);
        } else {
            throw new IllegalArgumentException(
                    "State value must be of type boolean."); //$NON-NLS-1$
        }
    }

    public static final boolean getState(final Action action) {
        if (action instanceof ToggleStateAction) {
            return ((ToggleStateAction) action).getState();
        } else {
            Object/* Boolean */ state = action.getValue(STATE_PROPERTY);
            if (state instanceof Boolean) {
                return ((Boolean) state).booleanValue();
            }
            return false;
        }
    }

    public static final void setState(final Action action,
            final boolean newValue) {
        // Goes through putValue, so a real change fires a "state" property change for listeners
        // such as ActionGroup.
        action.putValue(STATE_PROPERTY, newValue ? Boolean.TRUE : Boolean.FALSE);
    }
}
