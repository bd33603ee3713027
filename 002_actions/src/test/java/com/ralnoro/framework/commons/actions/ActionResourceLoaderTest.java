/*
 * Tests ActionResourceLoader against the MenuActions bundle. Actions and action lists are built
 * from bundle keys on first lookup and then returned as the same instance. An action may take the
 * values it lacks from a parent action. Running an action either runs its command or flips a
 * toggle, and toggles in a group keep one member selected. A deep clone copies a whole list
 * without carrying over its listeners.
 */
package com.ralnoro.framework.commons.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.DeepCloneSupport;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;
import com.ralnoro.util.Command;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class ActionResourceLoaderTest {

    /** The command MenuActions names for Action.open: keeps the object it last ran for. */
    public static class Record implements Command {
        /**
         * Static, so a value set in one test stays visible in later tests;
         * performRunsTheCommandOrFlipsTheState resets it before the check that must see no run.
         */
        static Object source;

        @Override
        public void execute(final Object performed) {
            // The test at 150 expects this to be the Action itself, not the event's source, which
            // there is the test instance.
            source = performed;
        }
    }

    /**
     * JUnit Jupiter creates a new test instance per method by default, so each test gets its own
     * loader and cache, and the icon put on "open" at 111 does not reach other tests.
     */
    private final ActionResourceLoader loader = new ActionResourceLoader(
            ResourceBundle.getBundle("com.ralnoro.framework.commons.actions.MenuActions"), this);

    @Test
    void actionFromBundleAndItsBase() {
        Action open = loader.getAction("open");
        assertEquals("Open...", open.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_O, open.getValue(Action.MNEMONIC_KEY));
        // The index matches the mnemonic letter's place in the label: O at 0 in "Open...", x at 1
        // in "Exit" at 105.
        assertEquals(0, open.getValue("MnemonicIndex"));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK),
                open.getValue(Action.ACCELERATOR_KEY));
        assertEquals("Open a file", open.getValue(Action.SHORT_DESCRIPTION));
        assertEquals("Opens a file and shows it", open.getValue(Action.LONG_DESCRIPTION));
        assertEquals("open.gif", open.getValue("SmallIconName"));
        assertEquals("open32.gif", open.getValue("LargeIconName"));
        assertEquals("open", open.getValue(Action.ACTION_COMMAND_KEY));
        // A second lookup returns the cached instance, not a rebuilt one.
        assertSame(open, loader.getAction("open"));

        Action quit = loader.getAction("quit");
        assertEquals("Exit", quit.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_X, quit.getValue(Action.MNEMONIC_KEY));
        assertEquals(1, quit.getValue("MnemonicIndex"));
    }

    @Test
    void parentGivesWhatTheActionLacksButNotAnotherIcon() {
        Object icon = new ImageIcon();
        loader.getAction("open").putValue(Action.SMALL_ICON, icon);

        // openCopy keeps its own short description and icon name but takes the name and mnemonic
        // it lacks from open.
        Action copy = loader.getAction("openCopy");
        assertEquals("Open...", copy.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_O, copy.getValue(Action.MNEMONIC_KEY));
        assertEquals("Open a copy", copy.getValue(Action.SHORT_DESCRIPTION));
        assertEquals("copy.gif", copy.getValue("SmallIconName"));
        // A built icon set on open is not passed to openCopy, which names its own icon file;
        // reopen, checked next, returns the very icon set on open.
        assertNull(copy.getValue(Action.SMALL_ICON));
        assertSame(icon, loader.getAction("reopen").getValue(Action.SMALL_ICON));
    }

    @Test
    void missingLabelAndBadAcceleratorFail() {
        // A missing label fails at getAction, and the message is the missing bundle key.
        MissingResourceException missing = assertThrows(MissingResourceException.class,
                () -> loader.getAction("noLabel"));
        assertEquals("Action.noLabel.label.txt", missing.getMessage());

        // A bad accelerator does not fail at lookup, only when the value is read, and the message
        // gives the key and its raw value.
        Action bad = loader.getAction("badKey");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> bad.getValue(Action.ACCELERATOR_KEY));
        assertEquals("Action.badKey.accelerator.key=ctrl nokey", e.getMessage());
    }

    @Test
    void actionListHoldsItsItemsInOrder() {
        // The items keep the bundle's order; "-" is the separator, and the entries are the same
        // instances a direct lookup returns, including the nested edit list.
        List items = loader.getActionList("file").getActions();
        assertEquals("[Action: open, -, Action: openCopy, Action: reopen, ActionList: edit, Action: quit]",
                items.toString());
        assertSame(loader.getAction("reopen"), items.get(3));
        assertSame(loader.getActionList("edit"), items.get(4));

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> loader.getActionList("broken"));
        // Only the message's start is fixed: it names the item that could not be resolved.
        assertTrue(e.getMessage().startsWith("Unknown item 'open'"));
    }

    @Test
    void performRunsTheCommandOrFlipsTheState() {
        Action open = loader.getAction("open");
        open.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "open"));
        assertSame(open, Record.source);

        ToggleStateAction wrap = new ToggleStateAction(false);
        wrap.putValue(Action.ACTION_COMMAND_KEY, "wrap");
        wrap.putValue("CommandClass", Record.class);
        // add registers the action under its ACTION_COMMAND_KEY, so getAction("wrap") returns this
        // instance.
        loader.add(wrap);
        Record.source = null;
        // A null event is accepted; a toggle action flips its state, and Record's null source
        // shows the named command did not run.
        loader.getAction("wrap").actionPerformed(null);
        assertTrue(wrap.getState());
        assertNull(Record.source);
    }

    @Test
    void groupKeepsOneSelected() {
        Action left = loader.getAction("left");
        Action right = loader.getAction("right");
        // left and right share a group: selecting right clears left.
        ToggleStateAction.setState(left, true);
        ToggleStateAction.setState(right, true);
        assertFalse(ToggleStateAction.getState(left));
        assertTrue(ToggleStateAction.getState(right));

        // Clearing the only selected member is refused, so right stays selected.
        ToggleStateAction.setState(right, false);
        assertTrue(ToggleStateAction.getState(right));
    }

    @Test
    void deepCloneCopiesValuesAndNotifiesNoOriginalListener() throws Exception {
        ActionList file = loader.getActionList("file");
        Action open = loader.getAction("open");
        List<String> heard = new ArrayList<>();
        file.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));
        open.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));

        // Deep clone with the second argument true: the copy is equal to the original but holds
        // new lists and new actions.
        ActionList copy = (ActionList) new DeepCloneSupport().clone(file, true);
        assertEquals(file, copy);
        List items = copy.getActions();
        assertNotSame(file.getActions(), items);
        Action openClone = (Action) items.get(0);
        assertNotSame(open, openClone);
        assertEquals(open, openClone);
        // The SEPARATOR singleton stays shared, not copied.
        assertSame(ActionList.SEPARATOR, items.get(1));
        // References inside the copy are kept consistent: the nested edit list in the copy points
        // at the same clone of open as the top-level list.
        assertSame(openClone, ((ActionList) items.get(4)).getActions().get(0));

        copy.putValue(Action.NAME, "Files");
        openClone.putValue(Action.NAME, "Open a copy");
        // No listener added to the originals fires for changes made to the copies, and the
        // original's name is unchanged.
        assertEquals(List.of(), heard);
        assertEquals("Open...", open.getValue(Action.NAME));
    }
}
