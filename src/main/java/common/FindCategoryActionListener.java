package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Find Category: chooses a category and finds the first item of it in the focused view.
 */
final class FindCategoryActionListener implements ActionListener
{
    private BaseFrame owner;

    FindCategoryActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        if (frame != null && frame.getFocusedComponent() != null)
        {
            // The categories offered come from BaseFrame.getEntries(); unlike Find, the tool bar
            // is not refreshed.
            SearchManager.editRange(owner, frame.getFocusedComponent(), BaseFrame.getEntries());
            owner.onFrameSelected(frame);
        }
    }
}
