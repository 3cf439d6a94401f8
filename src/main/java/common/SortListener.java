package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

final class SortListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    private MasterPatchListDialog owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    SortListener(MasterPatchListDialog owner)
    {
        this.owner = owner;
    }

    /**
     * actionPerformed
     * @param e
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Save modified data that was being edited
        if (this.owner.table.getSelectedRow() != -1)
        {
            this.owner.table.getCellEditor(this.owner.table.getSelectedRow(),
                                           this.owner.table.getSelectedColumn()).stopCellEditing();
        }
        Collections.sort(this.owner.patches, new ReferenceComparator());
        // Sorting reorders the list in place without changing its size, so an update of every row
        // is enough.
        this.owner.tableModel.fireTableRowsUpdated(0,this.owner.patches.size() - 1);
    }
}
