/*
 * Switches the selected child window to a top/bottom split, then refreshes the owner's selection
 * state and its tool bar.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Vertical Split: splits the selected window into top and bottom panes.
 */
final class VerticalSplitActionListener implements ActionListener
{
    private BaseFrame owner;

    VerticalSplitActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // With no window selected the action does nothing.
        if (frame != null)
        {
            frame.showSplitTopBottom();
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
