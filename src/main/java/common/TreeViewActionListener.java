package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Tree (Left/Top > Tree): shows the first pane of the selected window as a tree.
 */
final class TreeViewActionListener implements ActionListener
{
    private BaseFrame owner;

    TreeViewActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null)
        {
            // The pane changes before onFrameSelected and refreshState, so both see the tree view.
            frame.showPane1Tree();
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
