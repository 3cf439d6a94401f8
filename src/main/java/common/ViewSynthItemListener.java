/*
 * Check-box listener that opens the primary synthesizer window when checked and closes it when
 * unchecked. It opens the window with the shared split and pane settings.
 */
package common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import common.tree.Settings;

/**
 * Window > View Synthesizer Data (P): opens or closes the primary synthesizer window.
 */
final class ViewSynthItemListener implements ItemListener
{
    private BaseFrame owner;

    ViewSynthItemListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Checking while the window already exists, or unchecking once it is gone, does nothing.
        if (e.getStateChange() == ItemEvent.SELECTED && owner.primaryFrame == null)
            owner.openPrimaryFrame(Settings.noSplit, Settings.horizontalSplit, Settings.firstPaneTreeView, Settings.secondPaneTreeView);
        else if (e.getStateChange() == ItemEvent.DESELECTED && owner.primaryFrame != null)
            owner.closePrimaryFrame();
    }
}
