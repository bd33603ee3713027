/*
 * A Swing action whose execution instantiates the class stored as "CommandClass" and runs it with
 * this action as argument; it also defines value-based equality and shallow and deep cloning of
 * its key-value table.
 */
package com.ralnoro.framework.commons.actions;

import com.ralnoro.DeepClonable;
import com.ralnoro.DeepCloneSupport;
import com.ralnoro.PublicClonable;
import com.ralnoro.swing.util.Action;
import com.ralnoro.util.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base {@link Action} implementation that runs the configured command class
 * when performed and supports deep cloning.
 */
public class DefaultAction extends AbstractAction
        implements Action, PublicClonable, DeepClonable {

    private static final long serialVersionUID = 1;

    private static final Logger LOGGER = LogManager
            .getLogger(DefaultAction.class);

    @Override
    public void actionPerformed(final ActionEvent event) {
        performAction();
    }

    /**
     * Nothing happens without a command class. The class needs a public no-argument constructor;
     * any failure in creating or executing the command is logged, not thrown.
     */
    public void performAction() {
        Class<?> commandClass = (Class) getValue("CommandClass");

        if (null != commandClass) {
            Command command = null;
            try {
                command = (Command) commandClass.newInstance();
                command.execute(this);
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
    }

    @Override
    public String toString() {
        return "Action: " + getValue(ACTION_COMMAND_KEY); //$NON-NLS-1$
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DefaultAction)) {
            return false;
        }

        DefaultAction da = (DefaultAction) o;
        // getKeys gives null when no values are set, so two empty actions are equal.
        Object[] keys1 = getKeys();
        Object[] keys2 = da.getKeys();

        if (null == keys1) {
            return null == keys2;
        } else if (null == keys2) {
            return false;
        }

        if (keys1.length != keys2.length) {
            return false;
        }

        // Each of this action's keys is looked up in both actions and the values compared with
        // equals.
        int cnt = keys1.length;
        for (int i = 0; i < cnt; i++) {
            String key = (String) keys1[i];
            Object value1 = getValue(key);
            Object value2 = da.getValue(key);
            if (value1 != value2) {
                if (null != value1 && !value1.equals(value2)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Object clone(final DeepCloneSupport support, final boolean deeply)
            throws CloneNotSupportedException {
        DefaultAction clone = (DefaultAction) clone();
        // The clone must not share the original's listeners, so its change support is dropped;
        // AbstractAction recreates it on the next listener registration.
        clone.changeSupport = null;

        if (deeply) {
            if (null == support) {
                throw new CloneNotSupportedException("support == null"); //$NON-NLS-1$
            }

            // The original-to-copy pair is registered before the values are cloned.
            support.register(this, clone);

            Object[] keys = clone.getKeys();

            // deep clone the values; getKeys gives null when no values are set
            for (int i = (null == keys) ? -1 : keys.length - 1; i >= 0; i--) {
                String key = (String) keys[i];

                // Each value is replaced by its deep copy from support; putValue on the clone
                // fires nothing as it has no listeners.
                clone.putValue(key, support.clone(getValue(key), true));
            }
        }

        return clone;
    }
}
