/*
 * Shows the wait cursor, fetches the item labels from the frame's library database and opens a
 * StatisticsDialog titled with the frame's build date. The dialog is modal, so the cursor is
 * cleared only after the user closes it.
 */
package common;

import common.database.LibraryDatabase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class StatisticsListener implements ActionListener {

    private BaseFrame owner;

	StatisticsListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        PatchListStore.setWaitCursor(owner);
        final BaseFrame thisFrame = owner;
        final LibraryDatabase options = thisFrame.getOptions();
        final Vector itemLabels = options.getItemLabels();
        final StatisticsDialog dialog2 = new StatisticsDialog();
        dialog2.show(
        		thisFrame, 
        		thisFrame.getBuildDate(),
        		itemLabels);
        PatchListStore.clearWaitCursor(owner);
    }
}
