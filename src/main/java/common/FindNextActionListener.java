package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Find Next: finds the next match of the wild card in the focused view.
 */
final class FindNextActionListener implements ActionListener
{
    private BaseFrame owner;

    FindNextActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // Uses the wild card last set by Find; nothing happens without a focused view.
        if (frame != null && frame.getFocusedComponent() != null)
            SearchManager.applyWildcard(frame.getFocusedComponent());
    }
}
