/*
 * Shows the table's context menu on the platform's popup trigger. Some systems report that trigger
 * on mouse press and others on release, so both events are checked.
 */
package common;

import common.tree.ItemTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupMouseAdapter extends MouseAdapter {

    private ItemTable view;

    public PopupMouseAdapter(final ViewContainer container, final ItemTable table) {
        this.view = table;
    }

    private void showPopup(final MouseEvent e) {
    	// A popup on a row that is not selected first selects that row, so the menu acts on the
    	// row under the pointer rather than on an earlier selection.
    	if (!view.isRowSelectedAt(e)) {
    		view.selectRow(view.rowAtPoint(e.getPoint()));
    	}
    	final JPopupMenu popup = view.createPopupMenu(e);
        popup.show(e.getComponent(), e.getX(), e.getY());			
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }
}
