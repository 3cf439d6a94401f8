package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener
{
    /**
     * Reference to BaseFrame
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner BaseFrame reference
     */
    SaveListener(BaseFrame owner)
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
        // Set WAIT cursor and call save method
        PatchListStore.setWaitCursor(this.owner);
        // Only the selected frame is saved. With none selected, only the cursor changes.
        ChildWindow chWin = null;
        chWin = (ChildWindow)this.owner.desktop.getSelectedFrame();
        if (chWin != null)
        {
            chWin.saveFile(false);
        }
        // Reset cursor
        PatchListStore.clearWaitCursor(this.owner);
    }
}
