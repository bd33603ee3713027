/*
 * Resolves an action's properties lazily from the loader's resource bundles. A key asked of
 * getValue that is not yet stored becomes a resource key under this action's prefix; the text
 * found is converted by kind and cached without firing events, and when none is found the value
 * comes from the parent action. The constructor links the parent named by the "parent.notrans"
 * resource and asks for "GroupName" so the action joins its shared ActionGroup at once.
 */
package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.visuals.util.Util;

import java.util.HashMap;

import javax.swing.KeyStroke;

class ActionImpl extends DefaultAction {

    private static final long serialVersionUID = 1;

    /**
     * Prefix such as "Action.new."; each property's resource suffix is appended to it.
     */
    private final String _key;

    private Action _parent;

    protected ActionResourceLoader _map;

    public ActionImpl(final String key, final ActionResourceLoader map) {
        super();

        _map = map;
        _key = key;

        // get parent
        String parentName = _map
                .getOptionalStringResource(key + ActionResourceLoader.PARENT_KEY);
        if (null != parentName) {
            _parent = getParentAction(parentName);
        }

        // load the group so that this action joins its ActionGroup
        getValue("GroupName"); //$NON-NLS-1$

    }

    /**
     * The parent name keeps its "Action." prefix, which is stripped before asking the loader:
     * "Action.open" gives getAction("open").
     */
    protected Action getParentAction(final String key) {
        return _map.getAction(key.substring(ActionResourceLoader.ACTION_KEY
                .length()));
    }

    @Override
    public Object getValue(final String key) {
        Object value = super.getValue(key);
        if (null == value) {

            String resource = null;
            String resourceKey;
            // getResourceKey maps known property names to suffixes and returns others unchanged,
            // so "Name" on prefix "Action.new." is looked up as "Action.new.label.txt".
            if (null != (resourceKey = ActionResourceLoader
                    .getResourceKey(key))) {
                resourceKey = _key + resourceKey;
                resource = _map.getOptionalStringResource(resourceKey);
            }

            if (null == resource) {
                // check for mnemonic keys in name
                if (key.equals("MnemonicKey") || key.equals("MnemonicIndex")) {
                    // Reading the name stores MnemonicKey and MnemonicIndex as a side effect when
                    // the label holds a mnemonic, so they are read again afterwards.
                    getValue("Name");
                    Object objValue = super.getValue(key);
                    if (null != objValue) {
                        return objValue;
                    }
                }

                if (null != _parent) {
                    boolean checkParent = true;
                    // only use the parent's icon if this action doesn't name
                    // a different one.
                    if ("SmallIcon".equals(key)) {
                        String thisValue = (String) getValue("SmallIconName");
                        String parentValue = (String) _parent
                                .getValue("SmallIconName");
                        checkParent = null == thisValue
                                || thisValue.equals(parentValue);
                    } else if ("LargeIcon".equals(key)) {
                        String thisValue = (String) getValue("LargeIconName");
                        String parentValue = (String) _parent
                                .getValue("LargeIconName");
                        checkParent = null == thisValue
                                || thisValue.equals(parentValue);
                    } else if ("SmallDisabledIcon".equals(key)) {
                        String thisValue = (String) getValue("SmallDisabledIconName");
                        String parentValue = (String) _parent
                                .getValue("SmallDisabledIconName");
                        checkParent = null == thisValue
                                || thisValue.equals(parentValue);
                    } else if ("LargeDisabledIcon".equals(key)) {
                        String thisValue = (String) getValue("LargeDisabledIconName");
                        String parentValue = (String) _parent
                                .getValue("LargeDisabledIconName");
                        checkParent = null == thisValue
                                || thisValue.equals(parentValue);
                    }

                    if (checkParent) {
                        value = _parent.getValue(key);
                    }
                }
            } else {
                if (key.equals("Name")) {
                    // When stripping the mnemonic marker changes the label, the marker's key and
                    // index are stored alongside the name.
                    value = Util.getLabelWithoutMnemonic(resource);
                    if (!resource.equals(value)) {
                        Object mnemonicValue = Util
                                .getDisplayedMnemonic(resource);
                        _putValue("MnemonicKey", mnemonicValue);
                        mnemonicValue = Util.getDisplayedMnemonicIndex(
                                resource);
                        _putValue("MnemonicIndex", mnemonicValue);
                    }
                } else if (key.equals("AcceleratorKey")) {
                    // KeyStroke.getKeyStroke(String) gives null for text it cannot parse; that is
                    // reported with the full resource key and value.
                    value = KeyStroke.getKeyStroke(resource);
                    if (null == value) {
                        throw new IllegalArgumentException(resourceKey + '='
                                + resource);
                    }
                } else if (key.equals("CommandClass")) {
                    try {
                        // A missing class is only logged; nothing is cached, so the lookup runs
                        // again on the next request.
                        value = Class.forName(resource, true,
                                _map._callerClassLoader);
                    } catch (ClassNotFoundException cnfex) {
                        ActionResourceLoader.LOG.warn(cnfex.getMessage(), cnfex);
                    }
                } else {
                    value = resource;
                }
            }
            if (null != value) {
                // Cached through _putValue, so later calls take the fast path and no property
                // change is fired for merely loaded values.
                _putValue(key, value);
            }

            // The group name is cached on first resolution, so an action joins its group once;
            // groups are shared per name in the loader's map, created on demand.
            if (null != value && "GroupName".equals(key)) {
                if (null == _map._actionGroups) {
                    _map._actionGroups = new HashMap();
                }

                ActionGroup group = (ActionGroup) _map._actionGroups.get(value);
                if (null == group) {
                    _map._actionGroups.put(value, group = new ActionGroup());
                }

                group.add(this);
            }
        }

        return value;
    }

    /**
     * Flag used internally to suppress events.
     */
    private boolean _suppressEvents;

    /**
     * The finally block clears the flag even if putValue throws, so later changes still notify
     * listeners.
     */
    protected final void _putValue(final String key, final Object value) {
        try {
            _suppressEvents = true;
            putValue(key, value);
        } finally {
            _suppressEvents = false;
        }
    }

    @Override
    protected void firePropertyChange(final String propertyName,
            final Object oldValue, final Object newValue) {
        if (!_suppressEvents) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
}
