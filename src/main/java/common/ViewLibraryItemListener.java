/*
 * Check-box listener that opens the Library window when checked and closes it when unchecked. It
 * opens the window with the library split and pane settings.
 */
package common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import common.tree.Settings;

/**
 * Window > View Library: opens or closes the Library window.
 */
final class ViewLibraryItemListener implements ItemListener
{
    private BaseFrame owner;

    ViewLibraryItemListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // The null checks make a repeated event harmless: checking while the window exists, or
        // unchecking once it is gone, does nothing.
        if (e.getStateChange() == ItemEvent.SELECTED && owner.tertiaryFrame == null)
        {
            PatchListStore.setWaitCursor(owner);
            owner.openTertiaryFrame(Settings.libraryNoSplit, Settings.libraryHorizontalSplit, Settings.libraryFirstPaneTreeView, Settings.librarySecondPaneTreeView);
        }
        else if (e.getStateChange() == ItemEvent.DESELECTED && owner.tertiaryFrame != null)
            owner.tertiaryFrame.doDefaultCloseAction();
    }
}
