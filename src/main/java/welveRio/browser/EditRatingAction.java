/*
 * Shows a rating dialog and, unless it is cancelled, applies the chosen rating to all given items
 * as one undoable RatingChangeEdit on the library.
 */
package welveRio.browser;

import common.dialogs.RatingDialog;
import common.edit.RatingChangeEdit;
import common.tree.MultiItem;

/**
 * Sets the rating of the selected Library entries (undoable)
 */
final class EditRatingAction extends ObjectActionBase
{
	private ObjectTable2 table;

	EditRatingAction(ObjectTable2 table)
	{
		super(table, "Edit Rating");
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem items)
	{
		RatingDialog dialog = new RatingDialog(table.context.getMainWindow());
		dialog.setVisible(true);
		if (!dialog.isCancelled())
			applyEdit(new RatingChangeEdit(table.library, items, dialog.getSelectedRating()));
	}
}
