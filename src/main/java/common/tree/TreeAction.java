/*
 * Runs an edit on the tree's selection as a background TreeMoveTask and gathers its changes into
 * one compound undoable edit. actionPerformed requires a single-type selection and captures the
 * selected paths. The task then creates currentEdit, calls performEdit and posts the result.
 */
package common.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import common.edit.CompoundEdit2;
import common.edit.EditBase;

/**
 * Action on the tree's selection, performed as a background task that records
 * its edits as one compound undoable edit.
 */
public abstract class TreeAction extends AbstractAction {
	protected TreePath[] selectedPaths = null;
	protected CompoundEdit2 currentEdit;
	protected String editName;
	final ObjectTree tree;

	public TreeAction(ObjectTree tree) {
		super();
		this.tree = tree;
		selectedPaths = tree.getSelectionPaths();
		this.editName = null;
	}
	
	public TreeAction(ObjectTree tree, String editName) {
		super();
		this.tree = tree;
		// With this constructor, selectedPaths stays null until actionPerformed reads the
		// selection.
		this.editName = editName;
	}

	protected abstract void performEdit(MultiItem currentSelection);

	@Override
	public void actionPerformed(ActionEvent e) {
		tree.lastActionEvent = e;
		if (e != null)
			e.getModifiers();
		if (!tree.isSameTypeSelection())
			return;
		selectedPaths = tree.getSelectionPaths();
		TreeMoveTask task = new TreeMoveTask(this, tree.context.getMainWindow());
		task.start();
	}

	/**
	 * currentEdit exists only while TreeMoveTask.doTask runs, so this must be called from
	 * performEdit.
	 */
	protected final void redoAndRecord(EditBase undo) {
		undo.redo();
		currentEdit.addEdit(undo);
	}
}
