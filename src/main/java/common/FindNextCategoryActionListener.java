package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Find Next Category: finds the next item of the chosen category in the focused view.
 */
final class FindNextCategoryActionListener implements ActionListener
{
    private BaseFrame owner;

    FindNextCategoryActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // Reuses the category last chosen by Find Category; nothing happens without a focused
        // view.
        if (frame != null && frame.getFocusedComponent() != null)
            SearchManager.applyRange(frame.getFocusedComponent());
    }
}
