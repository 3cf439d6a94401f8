package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Goto: chooses an item type and number and goes to it in the focused view.
 */
final class GotoActionListener implements ActionListener
{
    private BaseFrame owner;

    GotoActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The cast assumes every desktop frame is a ChildWindow. With no window selected, or no
        // focused component, nothing happens.
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null && frame.getFocusedComponent() != null)
            SearchManager.editSort(owner, frame.getFocusedComponent());
    }
}
