package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Table (Left/Top > Table): shows the first pane of the selected window as a table.
 */
final class TableViewActionListener implements ActionListener
{
    private BaseFrame owner;

    TableViewActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null)
        {
            // The pane changes before onFrameSelected and refreshState, so both see the table
            // view.
            frame.showPane1Table();
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
