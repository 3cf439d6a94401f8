/*
 * Switches the selected child window to a single pane, then refreshes the owner's selection state
 * and its tool bar.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > No Split: shows the selected window as a single pane.
 */
final class NoSplitActionListener implements ActionListener
{
    private BaseFrame owner;

    NoSplitActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // With no window selected nothing happens.
        if (frame != null)
        {
            frame.showSingleView();
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
