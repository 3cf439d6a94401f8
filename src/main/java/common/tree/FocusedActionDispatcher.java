/*
 * Forwards action commands to whichever ItemTable or ObjectTree last held permanent keyboard
 * focus. The constructor subscribes to permanentFocusOwner changes on the current
 * KeyboardFocusManager. propertyChange records the new owner only when it is one of those two
 * types, so focus moving elsewhere keeps the previous target. actionPerformed looks the command up
 * in that component's ActionMap and runs the action.
 */
package common.tree;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

public final class FocusedActionDispatcher implements ActionListener, PropertyChangeListener {

    private JComponent focusedComponent = null;

    public FocusedActionDispatcher(final ObjectTree tree) {

        KeyboardFocusManager kfm =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();

        kfm.addPropertyChangeListener("permanentFocusOwner", this);
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {

        if (focusedComponent == null) {

            return;
        }

        final String action = event.getActionCommand();
        final Action a = focusedComponent.getActionMap().get(action);

        if (a != null) {

            // The forwarded event names the focused component as its source and carries no
            // command.
            a.actionPerformed(new ActionEvent
                              (focusedComponent,
                               ActionEvent.ACTION_PERFORMED,
                               null));
        }
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {

        final Object focus = event.getNewValue();

        if ((focus instanceof ItemTable) || (focus instanceof ObjectTree)) {

            focusedComponent = (JComponent) focus;
        }
    }
}
