package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

/**
 * Actions and action lists by their key.
 */
public interface ActionMap {

    /**
     * @return the action of this key, the same instance on each call
     */
    Action getAction(String key);

    /**
     * @return the action list of this key, the same instance on each call
     */
    ActionList getActionList(String key);

    /**
     * Adds an action under its ActionCommandKey.
     */
    void add(Action action);
}
