/*
 * Keeps a set of actions mutually exclusive by listening to each member's "state" property.
 * Members join through add, which registers the group as their listener. When one becomes selected
 * the others are switched off, and when the last selected one is switched off it is switched back
 * on. States go through ToggleStateAction's static helpers, so members need not be
 * ToggleStateAction instances.
 */
package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A group of Actions keeps one Action selected and prohibits deselecting the
 * last selected one.
 */
final class ActionGroup implements PropertyChangeListener {

    /**
     * Created on the first add as an ActionsList, which accepts only actions, lists or the
     * separator.
     */
    List _actions;

    public void add(final Action action) {
        if (null == _actions) {
            _actions = new ActionsList();
        }

        _actions.add(action);

        action.addPropertyChangeListener(this);
    }

    /**
     * Returns the first member whose state is true, or null when none is or there are no members.
     */
    private Action getSelectedAction() {
        if (null != _actions && !_actions.isEmpty()) {
            int cnt = _actions.size();
            for (int i = 0; i < cnt; i++) {
                Action action = (Action) _actions.get(i);
                if (ToggleStateAction.getState(action)) {
                    return action;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if ("state".equals(event.getPropertyName())) {
            if (event.getSource() instanceof Action) {
                boolean newValue = false;
                Object value = event.getNewValue();
                if (value instanceof Boolean) {
                    newValue = ((Boolean) value).booleanValue();
                }

                boolean oldValue = false;
                value = event.getOldValue();
                if (value instanceof Boolean) {
                    oldValue = ((Boolean) value).booleanValue();
                }

                // Unchanged values are ignored, including a missing or non-Boolean value on both
                // sides, which is read as false.
                if (newValue == oldValue) {
                    return;
                }

                // are we are being deselected?
                if (oldValue && getSelectedAction() == null) {
                    // the event.getSource() is already deselected
                    // re-select it now
                    ToggleStateAction.setState(
                            (Action) event.getSource(), oldValue);
                } else if (newValue) { // are we being selected ?

                    Action action = (Action) event.getSource();

                    int cnt = _actions.size();

                    // Now deselect the other actions
                    for (int i = 0; i < cnt; i++) {
                        Action actiontmp = (Action) _actions.get(i);
                        if (!actiontmp.equals(action)
                                && ToggleStateAction.getState(actiontmp)) {
                            // This fires a further state event into propertyChange; there
                            // getSelectedAction finds the newly selected action, so the deselected
                            // one is not re-selected.
                            ToggleStateAction.setState(actiontmp, false);
                        }
                    }
                }
            }
        }
    }
}
