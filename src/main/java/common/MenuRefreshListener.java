/*
 * Rebuilds the owning frame's menus through refreshMenus, with the wait cursor shown on the frame
 * for the length of the call.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuRefreshListener implements ActionListener {

    private BaseFrame owner;

    MenuRefreshListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        PatchListStore.setWaitCursor(owner);
        owner.refreshMenus();
        PatchListStore.clearWaitCursor(owner);
    }
}
