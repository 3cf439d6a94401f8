package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Saves every open window in desktop order, with the wait cursor shown for the whole run.
 */
final class SaveAllListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to our BaseFrame
     */
    SaveAllListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * actionPerformed
     * @param e ActionEvent
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Set WAIT cursor
        PatchListStore.setWaitCursor(this.owner);

        ChildWindow chWin = null;

        // All the open windows
        JInternalFrame[] frames = this.owner.desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++)
        {
            // All open files
            chWin = (ChildWindow)frames[i];
            if (chWin != null)
            {
                // Passes the same false flag to saveFile as a single save.
                chWin.saveFile(false);
            }
        }
        // Reset cursor
        PatchListStore.clearWaitCursor(this.owner);
    }
}
