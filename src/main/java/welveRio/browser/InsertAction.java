/*
 * Runs an AddAn200Patterns edit on the tree's device each time the action fires, and posts it to
 * the tree's undo support so it can be undone.
 */
package welveRio.browser;

import common.edit.EditBase;
import app.edit.AddAn200Patterns;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertAction implements ActionListener
{
	private ObjectTree tree;

	InsertAction(ObjectTree objectTree)
	{
		tree = objectTree;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		EditBase editbase = new AddAn200Patterns( tree.device);
		editbase.redo();
		tree.undoSupport.postEdit( (AddAn200Patterns) editbase );
	}

}
