package common.tree;

import common.edit.CompoundEdit2;
import common.edit.EditBase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Base class for a table menu context action, the subclass implementation is specific to the action type.
 * The edits of an action are collected in a compound edit with the action's name.
 */

public abstract class TableAction extends AbstractAction {
    protected CompoundEdit2 compoundEdit;        // The composite edit being performed
    protected String name;
    protected ActionEvent event;                // The event which triggered the actionPerformed call
    final ItemTable table;

    /**
     * Constructor without a name
     *
     * @param table the table instance to attach
     */
    public TableAction(ItemTable table) {
        super();
        this.table = table;
        this.name = null;
    }

    /**
     * Constructor setting the name
     *
     * @param table the table instance to attach
     * @param name  the name of the action
     */
    public TableAction(ItemTable table, String name) {
        super();
        this.table = table;
        this.name = name;
    }

    /**
     * Abstract method to implement the action in the concrete class
     *
     * @param items a MultiItem object representing the component members of the table selection
     */
    protected abstract void applyChange(MultiItem items);

    /**
     * Start a background task which applies the action to the table selection
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        this.event = event;
        if (event != null) {
            event.getModifiers();
        }
        EditTask task = new EditTask(this, table.context.getMainWindow());
        task.start();
    }

    /**
     * Apply the edit and add it to the compound edit
     *
     * @param edit the edit to be applied
     */
    protected final void applyEdit(EditBase edit) {
        edit.redo();
        compoundEdit.addEdit(edit);
    }

    protected abstract BaseNode getTargetItem();
}
