/*
 * Moves the selected patch one row down by swapping it with the next, then keeps the selection and
 * the view on it.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownListener implements ActionListener {
    private MasterPatchListDialog dialog;

    MoveDownListener(MasterPatchListDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (this.dialog.table.getSelectedRow() != -1) {
            this.dialog.table.getCellEditor(this.dialog.table.getSelectedRow(), this.dialog.table.getSelectedColumn()).stopCellEditing();
        }

        int index = this.dialog.table.getSelectedRow();
        // Removing then inserting at index + 1 swaps neighbours: A, B, C with row 0 selected
        // becomes B, A, C. updateButtonStates enables Move Down only for a selected row above the
        // last, which keeps index + 1 in range.
        Reference reference = (Reference) this.dialog.patches.remove(index);

        this.dialog.patches.insertElementAt(reference, index + 1);
        this.dialog.tableModel.fireTableRowsUpdated(0, this.dialog.patches.size() - 1);
        this.dialog.table.getSelectionModel().setSelectionInterval(index + 1, index + 1);
        this.dialog.table.scrollToRow(index + 1);
    }
}
