/*
 * Moves the selected patch one row up by swapping it with the one above, then selects and scrolls
 * to its new row.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpListener implements ActionListener {
  private MasterPatchListDialog dialog;
  
  MoveUpListener(MasterPatchListDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    if (dialog.table.getSelectedRow() != -1)
          dialog.table.getCellEditor(dialog.table.getSelectedRow(), dialog.table.getSelectedColumn()).stopCellEditing();
      
        int index = dialog.table.getSelectedRow();
        // For A, B, C with row 2 selected, removal leaves A, B and inserting at 1 gives A, C, B;
        // updateButtonStates enables Move Up only when the selected row is not row 0.
        Reference reference = (Reference)dialog.patches.remove(index);
        
        dialog.patches.insertElementAt(reference, index - 1);
        dialog.tableModel.fireTableRowsUpdated(0, dialog.patches.size() - 1);
        dialog.table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
        dialog.table.scrollToRow(index - 1);
  }
}
