/*
 * Shows a category dialog and, unless it is cancelled, applies one undoable CategoryChangeEdit
 * that gives every item passed in the chosen category.
 */
package welveRio.browser;

import common.dialogs.CategoryDialog;
import common.edit.CategoryChangeEdit;
import common.tree.MultiItem;

/**
 * Sets the category of the selected Library entries (undoable)
 */
final class EditCategoryAction extends ObjectActionBase
{
	private ObjectTable2 table;

	EditCategoryAction(ObjectTable2 table)
	{
		super(table, "Edit Category");
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem items)
	{
		CategoryDialog dialog = new CategoryDialog(table.context.getMainWindow());
		dialog.setVisible(true);
		if (!dialog.isCancelled())
			applyEdit(new CategoryChangeEdit(table.library, items, dialog.getSelectedCategory()));
	}
}
