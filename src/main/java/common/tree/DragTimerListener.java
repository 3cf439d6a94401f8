package common.tree;

import common.Clipboard2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer listener for drag operations on the table, clears the clipboard drag state once a drag has ended
 */

final class DragTimerListener implements ActionListener {
    private ItemTable table;

    DragTimerListener(ItemTable table) {
        this.table = table;
    }

    /**
     * Implementation of ActionListener method, if dragDone is true after a dragDropEnd call
     * then the clipboard is cleared and the timer is stopped
     *
     * @param event    the event source
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (table.dragDone) {
            table.dragDone = false;
            Clipboard2.deactivate();
            table.autoscrollTimer.stop();
        }
    }
}
