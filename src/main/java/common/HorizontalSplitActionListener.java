/*
 * Switches the selected child window to a left/right split, then refreshes the owner's selection
 * state and its tool bar.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Horizontal Split: splits the selected window into left and right panes.
 */
final class HorizontalSplitActionListener implements ActionListener
{
    private BaseFrame owner;

    HorizontalSplitActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // With no window selected the action does nothing.
        if (frame != null)
        {
            frame.showSplitLeftRight();
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
