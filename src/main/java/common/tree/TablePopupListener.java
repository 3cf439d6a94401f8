package common.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Listener class to test for popup triggers on a JTable
 *
 */

final class TablePopupListener extends MouseAdapter {
    private ItemTable table;    // The table to attach the listener

    /**
     * Constructor
     *
     * @param table the table instance to attach the listener
     */
    TablePopupListener(ItemTable table) {
        super();
        this.table = table;
    }

    /**
     * Present a popup menu on the table, selecting the row under the mouse if it isn't selected
     *
     * @param event the popup trigger MouseEvent that provides coordinates for popup menu
     */
    private void showPopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
            if (!table.isRowSelectedAt(event)) {
                int row = table.rowAtPoint(event.getPoint());
                table.selectRow(row);
            }
            JPopupMenu popup = table.createPopupMenu(event);
            popup.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * Override of the MouseAdapter method to test for popup triggers, if the row is already selected then the event is consumed
     *
     * @param event the MouseEvent to test
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event);
        } else {
            if (table.isRowSelectedAt(event)) {
                event.consume();
            }
        }
    }

    /**
     * Override of the MouseAdapter method to test for popup triggers
     *
     * @param event the MouseEvent to test
     */
    @Override
    public final void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event);
        }
    }
}
