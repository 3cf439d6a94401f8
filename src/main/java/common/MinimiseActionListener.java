/*
 * Iconifies each internal frame on the owner's desktop in turn; an empty desktop does nothing.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Window > Minimise Windows: iconifies every window.
 */
final class MinimiseActionListener implements ActionListener
{
    private BaseFrame owner;

    MinimiseActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        JInternalFrame[] frames = owner.desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++)
        {
            try
            {
                frames[i].setIcon(true);
            } catch (PropertyVetoException ex)
            {
                // A vetoed change is logged and the loop moves on, so one refusing window does not
                // stop the others.
                AppLog.error("Application Error", ex);
            }
        }
    }
}
