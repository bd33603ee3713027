package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;
import com.ralnoro.swing.util.ActionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates Action objects and their derivatives from ResourceBundle.
 */
public class ActionResourceLoader implements ActionMap {

    static final Logger LOG = LogManager
            .getLogger(ActionResourceLoader.class);

    static final String KEY_SEPARATOR = "."; //$NON-NLS-1$

    static final String ACTION_KEY = "Action."; //$NON-NLS-1$

    static final String ACTIONLIST_KEY = "ActionList."; //$NON-NLS-1$

    static final String ACTION_SEPARATOR = "-"; //$NON-NLS-1$

    static final String ACTIONBASE_KEY = "ActionBase.classname"; //$NON-NLS-1$

    static final String ACTIONS_KEY = "actions.notrans"; //$NON-NLS-1$

    static final String PARENT_KEY = "parent.notrans"; //$NON-NLS-1$

    // ////////////////////////////////////////////////////////////////////////////////////
    // The following keys are used to construct ResourceBundle keys
    // used by getValue to map from
    // Action key to resource key.
    // Naming convention is:
    // Key names are the same as the name returned by Action.getValue(name)
    // Value names are the resource key suffixes, e.g. 'label.txt'.

    static final String LABEL_KEY = "label.txt";//$NON-NLS-1$

    /**
     * Maps an Action value name to its resource key suffix, sized for its 14 entries.
     */
    private static final Map<String, String> KEY_MAP = new HashMap<String, String>(
            14);

    static {
        KEY_MAP.put("Name", LABEL_KEY);
        KEY_MAP.put("LongName", "longLabel.txt"); //$NON-NLS-1$
        KEY_MAP.put("ShortDescription", "spd.txt");//$NON-NLS-1$
        KEY_MAP.put("LongDescription", "pd.txt"); //$NON-NLS-1$
        KEY_MAP.put("AcceleratorKey", "accelerator.key"); //$NON-NLS-1$
        KEY_MAP.put("SmallIconName", "smallIcon.image"); //$NON-NLS-1$
        KEY_MAP.put("SmallDisabledIconName",
                "smallDisabledIcon.image"); //$NON-NLS-1$
        KEY_MAP.put("LargeIconName", "largeIcon.image"); //$NON-NLS-1$
        KEY_MAP.put("LargeDisabledIconName",
                "largeDisabledIcon.image"); //$NON-NLS-1$
        KEY_MAP.put("CommandClass", "command.classname"); //$NON-NLS-1$
        KEY_MAP.put("URL", "command.url"); //$NON-NLS-1$
        KEY_MAP.put("GroupName", "groupName.notrans"); //$NON-NLS-1$
        KEY_MAP.put("Type", "type.notrans"); //$NON-NLS-1$
        KEY_MAP.put("Actions", ACTIONS_KEY);
    }

    /**
     * Unmapped names are returned unchanged, so any value name can be backed by a resource of the
     * same name.
     */
    static String getResourceKey(final String actionKey) {
        String resourceKey = KEY_MAP.get(actionKey);
        if (null != resourceKey) {
            return resourceKey;
        }

        return actionKey;
    }

    /**
     * Ordered from the given bundle to its most distant base. The first bundle holding a key wins.
     */
    private final List<ResourceBundle> _rbList = new ArrayList<ResourceBundle>(
            2);

    /**
     * Group name to ActionGroup. Created lazily by ActionImpl when an action first reads a
     * GroupName.
     */
    Map _actionGroups;

    private final Map _actions;

    private final Map _actionLists;

    ClassLoader _callerClassLoader;

    /**
     * Equivalent to calling <code>ActionResourceLoader(rb, null)</code>.
     *
     * @param rb
     *            the ActionResourceLoader ResourceBundle
     */
    public ActionResourceLoader(final ResourceBundle rb) {
        this(rb, null);
    }

    /**
     * Creates a loader for the given ResourceBundle. As long as a bundle
     * names a base bundle with the key "ActionBase.classname", that base
     * bundle is loaded as well and searched after the more specific ones.
     * <p>
     * The object given is the calling client application, whose class loader
     * is used to load base bundles and command classes.
     * <p>
     * In the ResourceBundle:
     *
     * <pre>
     *   Action.addAssets.label.txt=Add assets
     *   Action.addAssets.smallIcon.image=icon_add.gif
     *   Action.addAssets.spd.txt=Click to begin adding assets
     *   Action.addAssets.pd.txt=Click to begin adding assets
     *   ...
     * </pre>
     *
     * @param rb
     *            the ActionResourceLoader ResourceBundle
     * @param caller
     *            the location the ResourceBundle was specified. If
     *            <code>caller</code> is null, <code>this</code> is used.
     *
     */
    public ActionResourceLoader(ResourceBundle rb, Object caller) {
        super();

        if (null == rb) {
            throw new NullPointerException(
                    "ResourceBundle cannot be null."); //$NON-NLS-1$
        }

        // Each bundle may name a base bundle with ActionBase.classname. The chain ends when a
        // bundle lacks that key or the named base cannot be loaded, since both throw
        // MissingResourceException.
        for (;;) {
            _rbList.add(rb);
            try {
                if (null == caller) {
                    // With no caller, this loader's own class loader is used.
                    caller = this;
                }
                _callerClassLoader = caller.getClass().getClassLoader();
                String base = rb.getString(ACTIONBASE_KEY);
                rb = ResourceBundle.getBundle(base, rb.getLocale(),
                        _callerClassLoader);
            } catch (MissingResourceException mre) {
                break;
            }
        }

        _actions = new HashMap();
        _actionLists = new HashMap();
    }

    /**
     * Gets an action. If one of this name already exists, returns that. The
     * command key of the action is set to the specified key.
     *
     * @param key
     *            The action key name, e.g., "new". The ResourceBundle value is
     *            prefixed with "Action".
     * @return The action
     */
    @Override
    public Action getAction(final String key) {
        // At most one Action exists per key. Later calls return the cached instance.
        Action action = (Action) _actions.get(key);
        if (null != action) {
            return action;
        }

        // Example: key "new" gives the prefix "Action.new.", so the label is read from
        // "Action.new.label.txt".
        action = newAction(ACTION_KEY + key + KEY_SEPARATOR);
        // An Action must have a Name, from its own label or its parent's. Otherwise it is not
        // cached and the label key is reported missing.
        if (null == action.getValue("Name")) {
            throw new MissingResourceException(
                    ACTION_KEY + key + KEY_SEPARATOR + LABEL_KEY, null, null);
        }

        // The command key is set only after validation, and the action is cached only after that.
        action.putValue("ActionCommandKey", key);
        _actions.put(key, action);

        return action;
    }

    /**
     * Gets an action list. If one of this name already exists, returns that.
     *
     * @param key
     *            The action list key name, e.g., "newGroup". The ResourceBundle
     *            value is prefixed with "ActionList").
     * @return The action list
     */
    @Override
    public ActionList getActionList(final String key) {
        ActionList actionList = (ActionList) _actionLists.get(key);

        if (null != actionList) {
            return actionList;
        }

        // Unlike actions, a list needs no label. Its members are parsed before it is cached.
        actionList = newActionList(ACTIONLIST_KEY + key + KEY_SEPARATOR);

        actionList.putValue("ActionCommandKey", key);
        _actionLists.put(key, actionList);

        return actionList;
    }

    /**
     * Adds an action to the map. This method does not add sub items of an
     * ActionList (use getActionList for that).
     */
    @Override
    public void add(final Action action) {
        if (action instanceof ActionList) {
            add((ActionList) action);
        } else {
            // Keyed by the action's ActionCommandKey, replacing any action cached under that key.
            _actions.put(action.getValue("ActionCommandKey"), action);
        }
    }

    /**
     * Recursively traverse this action list and add its sub components to the
     * map
     */
    protected void add(final ActionList actionList) {
        // ActionList elements go to the list map and plain actions to the action map. Anything
        // else, such as separators, is skipped.
        Iterator it = ActionUtils.iterator(actionList);
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof Action) {
                if (next instanceof ActionList) {
                    ActionList nextAL = (ActionList) next;
                    _actionLists.put(nextAL.getValue("ActionCommandKey"),
                            nextAL);
                } else {
                    add((Action) next);
                }
            }
        }
    }

    /**
     * Clears the contents of the map.
     */
    public void clear() {
        // Later getAction and getActionList calls build new instances. Actions already handed out
        // keep their old groups.
        _actions.clear();
        _actionLists.clear();
        if (null != _actionGroups) {
            _actionGroups.clear();
        }
    }

    /**
     * @param key
     *            The base key.
     * @return a new Action constructed with the specified key and this
     *         ResourceLoader.
     */
    protected Action newAction(final String key) {
        return new ActionImpl(key, this);
    }

    /**
     * @param key
     *            The base key.
     * @return A new ActionList constructed with the specified key and this
     *         ResourceLoader.
     */
    protected ActionList newActionList(final String key) {
        return new ActionListImpl(key, this);
    }

    /**
     * Returns null when no bundle holds the key. The per-bundle MissingResourceException only
     * moves the search on.
     */
    String getOptionalStringResource(final String key) {
        // search the bundles from the most specific to the base bundles
        for (int i = 0, iCount = _rbList.size(); i < iCount; i++) {
            try {
                ResourceBundle rb = _rbList.get(i);
                return rb.getString(key);
            } catch (MissingResourceException mre) {
            }
        }
        return null;
    }
}
