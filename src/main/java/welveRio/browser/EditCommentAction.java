/*
 * Asks for a comment in a dialog and, unless it is cancelled, applies the text to all given items
 * as one undoable ClickKind edit built from the library.
 */
package welveRio.browser;

import common.dialogs.CommentDialog;
import common.edit.ClickKind;
import common.tree.MultiItem;

/**
 * Sets the comment of the selected Library entries (undoable)
 */
final class EditCommentAction extends ObjectActionBase
{
	private ObjectTable2 table;

	EditCommentAction(ObjectTable2 table)
	{
		super(table, "Edit Comment");
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem items)
	{
		CommentDialog dialog = new CommentDialog(table.context.getMainWindow());
		dialog.setVisible(true);
		if (!dialog.isCancelled())
			applyEdit(new ClickKind(table.library, items, dialog.getComment()));
	}
}
