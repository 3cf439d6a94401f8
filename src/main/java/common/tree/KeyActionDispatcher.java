package common.tree;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Focus manager for strings-to-actions binding in ItemTables. The dispatcher instance is attached to the keyboard focus
 * manager and listens for changes in the focused component, there is also an actionPerformed method which processes
 * the Action according to the current value of focused component
 *
 */

public final class KeyActionDispatcher implements ActionListener, PropertyChangeListener {

    private JComponent focusedComponent = null;        // The focused component subject to change

    /**
     * Constructor
     *
     * @param table the table to observe for focus changes
     */
    public KeyActionDispatcher(ItemTable table) {
        KeyboardFocusManager focus_manager;
        focus_manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focus_manager.addPropertyChangeListener("permanentFocusOwner", this);
    }

    /**
     * Implementation of ActionListener interface, looks up the action command in the action map of the
     * focused component and if found fires the action
     *
     * @param event the event source
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (focusedComponent == null) {
            return;
        }
        String map_key = event.getActionCommand();
        Action action;
        if ((action = focusedComponent.getActionMap().get(map_key)) != null) {
            action.actionPerformed(new ActionEvent(focusedComponent, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    /**
     * Implementation of PropertyChangeListener interface, fires whenever the focus manager
     * changes target, and sets the focusedComponent variable if it is an ItemTable or an ObjectTree
     *
     * @param property_change the event source
     */
    @Override
    public final void propertyChange(PropertyChangeEvent property_change) {
        Object focus_owner = property_change.getNewValue();
        if ((focus_owner instanceof ItemTable) || (focus_owner instanceof ObjectTree)) {
            focusedComponent = (JComponent) focus_owner;
        }
    }
}
