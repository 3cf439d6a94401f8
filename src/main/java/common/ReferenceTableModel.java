package common;

import javax.swing.table.AbstractTableModel;

/**
 * Live view of owner.patches. Changes to that list must be followed by a table event, as
 * SortListener does.
 */
final class ReferenceTableModel extends AbstractTableModel
{
    /**
     * Reference to our owner
     */
    private MasterPatchListDialog owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    ReferenceTableModel(MasterPatchListDialog owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * getColumnClass
     * @param columnIndex
     * @return
     * @@overrides AbstractTableModel
     */
    public final Class getColumnClass(int columnIndex)
    {
        // An empty table, or a null in row 0, falls back to the default column class, Object.
        if (this.getRowCount() == 0)
        {
            return super.getColumnClass(columnIndex);
        }
        // The class of row 0's value decides the renderer and editor for the whole column.
        Object obj = this.getValueAt(0, columnIndex);
        return (obj == null) ? super.getColumnClass(columnIndex) : obj.getClass();
    }

    /**
     * getColumnCount
     * @return
     * @@overrides AbstractTableModel
     */
    public final int getColumnCount()
    {
        // The column count comes from owner.columnNames, so a new name there also needs a case in
        // getValueAt and setValueAt.
        return this.owner.columnNames.length;
    }

    /**
     * getColumnName
     * @param columnIndex
     * @return
     * @@overrides AbstractTableModel
     */
    public final String getColumnName(int columnIndex)
    {
        return this.owner.columnNames[columnIndex];
    }

    /**
     * getRowCount
     * @return
     * @@overrides AbstractTableModel
     */
    public final int getRowCount()
    {
        return this.owner.patches.size();
    }

    /**
     * getValueAt
     * @param row
     * @param col
     * @return
     * @@overrides AbstractTableModel
     */
    public final Object getValueAt(int row, int col)
    {
        switch (col)
        {
            // Reference.getFile
            case 0:
                return ((Reference)this.owner.patches.get(row)).getFile();

            // Other columns have no value
            case 1:
                return null;
        }
        return null;
    }

    /**
     * isCellEditable
     * @param row
     * @param col
     * @return
     * @@overrides AbstractTableModel
     */
    public final boolean isCellEditable(int row, int col)
    {
        // Every cell is editable, so each edit reaches setValueAt.
        return true;
    }

    /**
     * setValueAt
     * @param value
     * @param row
     * @param col
     * @@overrides AbstractTableModel
     */
    public final void setValueAt(Object value, int row, int col)
    {
        switch (col)
        {
            // File
            case 0:
                // Reference.setFile
                ((Reference)this.owner.patches.get(row)).setFile((String)value);
                break;
            // Any column other than 0 writes the reference.
            default:
                // Reference.setReference
                ((Reference)this.owner.patches.get(row)).setReference((String)value);
                break;
        }
    }
}
