/*
 * Brings the child window of a Window menu item to the front, restoring it from an icon and
 * selecting it.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;

/**
 * Window > (a window): brings the window of the menu item to the front.
 */
final class FrameMenuItemListener implements ActionListener
{
    private BaseFrame owner;

    FrameMenuItemListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The menu item carries its window in the "Frame" client property.
        ChildWindow frame = (ChildWindow)((JComponent)e.getSource()).getClientProperty("Frame");
        try
        {
            // The window is de-iconified before it is selected; a vetoed change is logged, and
            // toFront() still runs.
            if (frame.isIcon())
                frame.setIcon(false);
            frame.setSelected(true);
        } catch (PropertyVetoException ex)
        {
            AppLog.error("Application Error", ex);
        }
        frame.toFront();
    }
}
