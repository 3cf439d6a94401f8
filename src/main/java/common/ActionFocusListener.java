/*
 * Sends toolbar and menu commands to whichever ItemTable or ObjectTree last held permanent focus,
 * then tells the owning frame which internal frame is selected. The constructor registers with the
 * keyboard focus manager, and that registration is what keeps the target current. Until a table or
 * tree has gained focus, actionPerformed does nothing.
 */
package common;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

import common.tree.ItemTable;
import common.tree.ObjectTree;

public final class ActionFocusListener implements ActionListener, PropertyChangeListener
{
    /**
     * Currently focused component
     */
    private JComponent focusedComponent;

    /**
     * Reference to our owner
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param frame
     */
    public ActionFocusListener(BaseFrame frame)
    {
        this.owner = frame;
        this.focusedComponent = null;

        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Only permanent focus changes are tracked, so a temporary focus shift, such as opening a
        // menu, doesn't replace the target.
        manager.addPropertyChangeListener("permanentFocusOwner", this);
    }

    /**
     * actionPerformed
     * @param e
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (this.focusedComponent == null)
        {
            return;
        }

        String command = e.getActionCommand();
        // The incoming action command is used as the key into the focused component's ActionMap.
        Action action = this.focusedComponent.getActionMap().get(command);
        if (action != null)
        {
            // The forwarded event has the focused component as its source and carries no command.
            action.actionPerformed(new ActionEvent(this.focusedComponent, ActionEvent.ACTION_PERFORMED, null));
        }

        // Notify the owner of the selected frame
        ChildWindow toolWindow = (ChildWindow)this.owner.desktop.getSelectedFrame();
        this.owner.onFrameSelected(toolWindow);
    }

    /**
     * propertyChange
     * @param e
     * @@overrides
     */
    public final void propertyChange(PropertyChangeEvent e)
    {
        Object obj = e.getNewValue();
        // If focus moves to any other kind of component, the previous target stays in place, so
        // commands still reach the last table or tree.
        if ((obj instanceof ItemTable) || (obj instanceof ObjectTree))
        {
            this.focusedComponent = (JComponent)obj;
        }
    }
}
