package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Bottom/Right > Tree: shows the second pane of the selected window as a tree.
 */
final class BottomTreeActionListener implements ActionListener
{
    private BaseFrame owner;

    BottomTreeActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null)
        {
            frame.showPane2Tree();
            // The window is reported as selected again, so menus and tool bar follow the new pane
            // view.
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
