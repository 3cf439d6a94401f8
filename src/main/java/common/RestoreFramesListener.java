package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Restores every internal frame by one step: a maximized frame is un-maximized, otherwise an
 * iconified one is de-iconified.
 */
final class RestoreFramesListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    RestoreFramesListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * actionPerformed
     * @param e
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        JInternalFrame[] frames = null;
        frames = this.owner.desktop.getAllFrames();
        if (frames.length == 0)
        {
            // If there are no frames, then we don't need to restore any of them!
            return;
        }

        for ( int i = 0; i < frames.length; i++ )
        {
            try
            {
                if ( frames[i].isMaximum() )
                {
                    // A frame that is both maximized and iconified only loses the maximized state
                    // on this pass.
                    frames[i].setMaximum(false);
                }
                else if ( frames[i].isIcon() )
                {
                    frames[i].setIcon(false);
                }
            }
            catch (PropertyVetoException ex)
            {
                // A vetoed frame is logged and the loop goes on to the remaining frames.
                AppLog.error("Application Error", ex);
            }
        }
    }
}
