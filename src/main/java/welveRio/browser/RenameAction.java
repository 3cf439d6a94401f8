/*
 * Renames the selected tree node through RenameDialog and records the new text and dialog result
 * as one undoable RenameEdit.
 */
package welveRio.browser;

import common.RenameDialog;
import common.edit.EditBase;
import common.edit.RenameEdit;
import common.tree.BaseNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 * Renames the selected tree node (and sets its category) through the Rename dialog.
 */
final class RenameAction extends AbstractAction
{
	private ObjectTree tree;

	RenameAction(ObjectTree tree)
	{
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		TreePath path = tree.getSelectionPath();

		if (path == null)
			return;

		BaseNode node = (BaseNode) path.getLastPathComponent();
		RenameDialog dialog = new RenameDialog();

		// If show returns false, the node stays unchanged.
		if (!dialog.show(tree.context.getMainWindow(), tree.context.getMainWindow().getBounds(), node))
			return;

		EditBase edit = new RenameEdit(node, dialog.getText(), dialog.getResult());
		// The edit is applied before it is posted, because UndoableEditSupport.postEdit only
		// notifies listeners and runs nothing itself.
		edit.redo();
		tree.undoSupport.postEdit(edit);
	}
}
