/*
 * Check-box listener that opens the secondary synthesizer window when checked and closes it when
 * unchecked. It opens the window with the shared split and pane settings.
 */
package common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import common.tree.Settings;

/**
 * Window > View Synthesizer Data (S): opens or closes the secondary synthesizer window.
 */
final class ViewSynth2ItemListener implements ItemListener
{
    private BaseFrame owner;

    ViewSynth2ItemListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Checking while the window already exists, or unchecking once it is gone, does nothing.
        if (e.getStateChange() == ItemEvent.SELECTED && owner.secondaryFrame == null)
            owner.openSecondaryFrame(Settings.noSplit, Settings.horizontalSplit, Settings.firstPaneTreeView, Settings.secondPaneTreeView);
        else if (e.getStateChange() == ItemEvent.DESELECTED && owner.secondaryFrame != null)
            owner.closeSecondaryFrame();
    }
}
