package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Bottom/Right > Table: shows the second pane of the selected window as a table.
 */
final class BottomTableActionListener implements ActionListener
{
    private BaseFrame owner;

    BottomTableActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null)
        {
            frame.showPane2Table();
            // The window is reported as selected again, so menus and tool bar follow the new pane
            // view.
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
