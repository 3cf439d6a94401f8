/*
 * Deletes the selected row from the dialog's patch vector and tells the table model that this
 * single row is gone.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeletePatchListener implements ActionListener {
    private MasterPatchListDialog dialog;

    DeletePatchListener(MasterPatchListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Ending the edit first stores any value typed into the cell before rows shift; with no
        // selection the method then returns without changing anything.
        if (this.dialog.table.getSelectedRow() != -1) {
            this.dialog.table.getCellEditor(this.dialog.table.getSelectedRow(), this.dialog.table.getSelectedColumn()).stopCellEditing();
        }

        int index = this.dialog.table.getSelectedRow();
        if (index == -1) {
            return;
        }
        this.dialog.patches.remove(index);
        this.dialog.tableModel.fireTableRowsDeleted(index, index);
    }
}
