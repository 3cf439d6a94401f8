/*
 * Appends an empty Reference to the patch list and scrolls the table so the new last row is
 * visible.
 */
package common;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewPatchListener implements ActionListener {
    private MasterPatchListDialog dialog;

    NewPatchListener(MasterPatchListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Stops any edit first so the typed value is stored in its own row before the list grows.
        if (this.dialog.table.getSelectedRow() != -1) {
            this.dialog.table.getCellEditor(this.dialog.table.getSelectedRow(), this.dialog.table.getSelectedColumn()).stopCellEditing();
        }

        this.dialog.patches.add(new Reference());
        this.dialog.tableModel.fireTableRowsInserted(this.dialog.patches.size(), this.dialog.patches.size());

        // The last row's rectangle, including cell spacing, is what gets scrolled into view.
        Rectangle rect = this.dialog.table.getCellRect(this.dialog.patches.size() - 1, 0, true);

        this.dialog.table.scrollRectToVisible(rect);
    }
}
