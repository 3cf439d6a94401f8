package common.tree;

import common.edit.EditBase;
import common.edit.CategoryFlagEdit;
import common.edit.RenameEdit;

import javax.swing.table.AbstractTableModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * Abstract class which represents the Table Model for an ItemTable.
 */

public abstract class ItemTableModel extends AbstractTableModel {
    private RootNode document;                    // The containing document

    protected UndoableEditSupport undoSupport;    // Provider of Undo management

    /**
     * Constructor
     *
     * @param document     the containing document
     * @param undoSupport The undo support instance for recording edits
     */
    public ItemTableModel(RootNode document, UndoableEditSupport undoSupport) {
        this.document = document;
        this.undoSupport = undoSupport;
    }

    /**
     * Fire the TableRowsUpdated event on the given list of items
     *
     * @param items the item list to update
     */
    public final void updateRows(BaseNode[] items) {
        int first = items[0].getIndex();
        int last = items[items.length - 1].getIndex();
        fireTableRowsUpdated(first, last);
    }

    /**
     * Fire the TableRowsUpdated event on the given range of items
     *
     * @param first the first node at the range to update
     * @param last  the last node at the range to update
     */
    public final void updateRange(BaseNode first, BaseNode last) {
        fireTableRowsUpdated(first.getIndex(), last.getIndex());
    }

    /**
     * Fire the TableRowsUpdated event on the given item
     *
     * @param node the node to update
     */
    public final void updateRow(BaseNode node) {
        fireTableRowsUpdated(node.getIndex(), node.getIndex());
    }

    /**
     * Getter for the document instance
     *
     * @return the document instance
     */
    public final RootNode getDocument() {
        return this.document;
    }

    /**
     * Return the selection value of the model
     *
     * @return the selection value
     */
    public abstract TableType getSelection();

    /**
     * Adjust the row number to address the view
     *
     * @param modelIndex the index of the item in the model
     * @return the index, or -1 if the model index is invalid
     */
    public abstract int toViewIndex(int modelIndex);

    /**
     * Adjust the row number to match the model
     *
     * @param viewIndex the index in the view to look up
     * @return the index, or -1 if the view index is invalid
     */
    public abstract int toModelIndex(int viewIndex);

    /**
     * Set the selection value of the model
     *
     * @param selection The new value
     */
    public abstract void setSelection(TableType selection);

    /**
     * Return the node at the given position in the item table
     *
     * @param viewRow the position to retrieve
     * @return the node at the given row
     */
    public abstract BaseNode getItemAt(int viewRow);

    /**
     * Base method to apply a change to an int value for a document node
     *
     * @param row   the view row for the node to update
     * @param value the value to set
     */
    protected void changeIntValue(int row, int value) {
        BaseNode node = getItemAt(row);
        if (value != node.getSortKey()) {
            EditBase edit = new CategoryFlagEdit(node, value, node.isUnsaved());
            edit.redo();
            undoSupport.postEdit(edit);
            getDocument().insertNode(node);
        }
    }

    /**
     * Base method to apply a change to an item name, the name is truncated to the allowed text length
     *
     * @param row  the view row of the item
     * @param name the new name
     */
    protected void renameItem(int row, String name) {
        BaseNode node = getItemAt(row);
        int textLength = node.getTextLength();
        if (name.length() > textLength) {
            name = name.substring(0, textLength);
        }
        if (!node.getText().equals(name)) {
            EditBase edit = new RenameEdit(node, name, node.isUnsaved());
            edit.redo();
            undoSupport.postEdit(edit);
            getDocument().insertNode(node);
        }
    }

    /**
     * Set the item table's document
     *
     * @param document the document to set
     */
    public final void setDocument(RootNode document) {
        this.document.removeTableListener(this);
        this.document = document;
        this.document.addTableListener(this);
    }
}
