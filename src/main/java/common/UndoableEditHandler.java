/*
 * Passes each undoable edit it receives to the owner's main controller and then refreshes the
 * owner's menus so the undo and redo entries stay current.
 */
package common;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

final class UndoableEditHandler implements UndoableEditListener
{
    /**
     * Reference to BaseFrame
     */
    private BaseFrame owner;

    /**
     * Constructor
     */
    UndoableEditHandler(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * undoableEditHappened
     * @param e
     * @@overrides
     */
    public final void undoableEditHappened(UndoableEditEvent e)
    {
        UndoableEdit edit = e.getEdit();
        this.owner.mainController.addEdit(edit);
        // Runs after addEdit so the refresh already sees the new edit.
        this.owner.refreshMenuState();
    }
}
