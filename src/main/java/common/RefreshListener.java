/*
 * Calls the owning frame's updateLayout, with the wait cursor set before the call and cleared
 * after it.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

    private BaseFrame owner;

    RefreshListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        PatchListStore.setWaitCursor(owner);
        owner.updateLayout();
        PatchListStore.clearWaitCursor(owner);
    }
}
