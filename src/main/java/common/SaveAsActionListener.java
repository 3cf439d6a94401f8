package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save As: saves the selected window to a file (and format) chosen by the user.
 */
final class SaveAsActionListener implements ActionListener
{
    private BaseFrame owner;

    SaveAsActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The wait cursor wraps the save. With no window selected it is set and cleared with
        // nothing in between.
        PatchListStore.setWaitCursor(owner);
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null)
            frame.saveFile(true);
        PatchListStore.clearWaitCursor(owner);
    }
}
