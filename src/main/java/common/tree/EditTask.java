package common.tree;

import common.BackgroundTask;
import common.edit.CompoundEdit2;

import java.awt.Component;

/**
 * TableAction runner to initiate a background edit
 *
 */

final class EditTask extends BackgroundTask {
    private TableAction action;            // The TableAction instance

    /**
     * Constructor
     *
     * @param action    the table action instance to perform
     * @param parent    the parent window to be used
     */
    EditTask(TableAction action, Component parent) {
        super(parent);
        this.action = action;
    }

    /**
     * Perform the action as a compound edit, post it if significant, then refresh the display
     */
    @Override
    public final void doTask() {
        action.compoundEdit = new CompoundEdit2(action.name);
        action.applyChange(new MultiItem(action.name, action.getTargetItem(), action.table.getSelectedRowIndices()));
        action.compoundEdit.end();
        if (action.compoundEdit.isSignificant()) {
            action.table.undoSupport.postEdit(action.compoundEdit);
        }
        action.table.model.getDocument().initView((Component) action.table.context.getMainWindow());
        action.table.context.getMainWindow().refreshDisplay();
    }

    /**
     * No action required when cancelled
     */
    @Override
    public final void taskFinished() {
    }
}
