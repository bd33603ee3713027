/*
 * Builds an action list from the "actions.notrans" resource under its prefix, a
 * whitespace-separated sequence of item tokens, and exposes the result as the "Actions" value. It
 * reuses ActionImpl's lazy lookup but resolves its parent among action lists instead of actions.
 */
package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

final class ActionListImpl extends ActionImpl implements ActionList {

    private static final long serialVersionUID = 1;

    public ActionListImpl(final String key, final ActionResourceLoader map) {
        super(key, map);

        // parse actions
        List actionsList = new ActionsList();
        // Stored before parsing so getValue("Actions") returns this list instead of falling back
        // to the raw resource text mapped to the same key.
        _putValue("Actions", actionsList); //$NON-NLS-1$
        parseActions(actionsList, key);
    }

    @Override
    protected Action getParentAction(final String key) {
        return _map.getActionList(key.substring(
                ActionResourceLoader.ACTIONLIST_KEY.length()));
    }

    private void parseActions(final List actionsList, final String key) {
        String actionsString = _map.getOptionalStringResource(
                key + ActionResourceLoader.ACTIONS_KEY);
        if (null == actionsString) {
            return;
        }

        StringTokenizer tokenizer = new StringTokenizer(actionsString);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // A token such as "(ActionList.edit)" is cut after its "ActionList." prefix and the
            // parenthesis to "edit", and that list's members are copied in flat instead of nesting
            // the list.
            if (token.startsWith("(") && token.endsWith(")")) { // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
                // expand and add all of the actions defined in
                // the specified group
                token = token.substring(
                        ActionResourceLoader.ACTIONLIST_KEY.length() + 1,
                        token.length() - 1);

                ActionList list = _map.getActionList(token);
                Iterator iterator = list.getActions().iterator();
                while (iterator.hasNext()) {
                    actionsList.add(iterator.next());
                }

            } else if (token.startsWith(ActionResourceLoader.ACTION_KEY)) {
                actionsList.add(_map.getAction(token.substring(
                        ActionResourceLoader.ACTION_KEY.length())));
            } else if (token.startsWith(ActionResourceLoader.ACTIONLIST_KEY)) {
                // A bare "ActionList.file" token nests the whole list as one entry.
                actionsList.add(_map.getActionList(token.substring(
                        ActionResourceLoader.ACTIONLIST_KEY.length())));
            } else if (token.equals(
                    ActionResourceLoader.ACTION_SEPARATOR)) {
                actionsList.add(ActionList.SEPARATOR);
            } else {
                // Any other token, for example one with an unknown prefix, aborts construction.
                throw new IllegalArgumentException(
                        "Unknown item '" + token + "' found in " + key //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
                                + "Actions");
            }
        }
    }

    @Override
    public List getActions() {
        return (List) getValue("Actions"); //$NON-NLS-1$
    }

    @Override
    public String toString() {
        // ActionCommandKey is set by the loader only after construction, so it is null before
        // that.
        return "ActionList: " + getValue("ActionCommandKey"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
