package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Find: edits the wild card and finds the first match in the focused view.
 */
final class FindActionListener implements ActionListener
{
    private BaseFrame owner;

    FindActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // Searching needs a focused view; without one the action does nothing.
        if (frame != null && frame.getFocusedComponent() != null)
        {
            SearchManager.editWildcard(owner, frame.getFocusedComponent());
            // The window is reported as selected again, so menus and tool bar reflect the new
            // search.
            owner.onFrameSelected(frame);
            owner.toolBar.refreshState();
        }
    }
}
