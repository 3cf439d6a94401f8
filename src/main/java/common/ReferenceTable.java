package common;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

final class ReferenceTable extends JTable
{
    /**
     * Reference to our owner
     */
    private MasterPatchListDialog owner;

    /**
     * Constructor
     * @param owner reference to our owner
     * @param model TableModel for this JTable
     */
    public ReferenceTable(MasterPatchListDialog owner, TableModel model)
    {
        super(model);
        this.owner = owner;

        // Color the grid gray
        this.setGridColor(Color.GRAY);
    }

    /**
     * scrollToRow
     * @param row
     */
    public final void scrollToRow(int row)
    {
        // Cell rect of column 0, including spacing. Scrolling has an effect only when the table
        // sits in a scroll pane.
        Rectangle rect = this.getCellRect(row, 0, true);
        this.scrollRectToVisible(rect);
    }

    /**
     * valueChanged
     * @param e
     * @@overrides
     */
    public final void valueChanged(ListSelectionEvent e)
    {
        // super runs first so the selection is already updated when the owner reads it to set its
        // buttons.
        super.valueChanged(e);
        this.owner.updateButtonStates();
    }
}
