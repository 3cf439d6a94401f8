/*
 * Lets the user pick or type an author name for the given items and applies the change as undoable
 * edits; a name not yet in the author table is added first.
 */
package welveRio.browser;

import common.ItemChooserDialog;
import common.database.AuthorEntry;
import common.edit.AuthorChangeEdit;
import common.edit.ReferenceChangeEdit;
import common.tree.MultiItem;

/**
 * Sets the author of the selected Library entries (undoable); a new name is added to the authors
 */
final class EditAuthorAction extends ObjectActionBase
{
	private ObjectTable2 table;

	EditAuthorAction(ObjectTable2 table)
	{
		super(table, "Edit Author");
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem items)
	{
		ItemChooserDialog dialog = new ItemChooserDialog(table.context.getMainWindow(), table.library.getAuthorTable().getNames());
		dialog.setVisible(true);
		String name = dialog.getSelectedName();
		// A cancel or an empty name leaves everything unchanged.
		if (dialog.wasCancelled() || name.length() == 0)
			return;

		AuthorEntry author = (AuthorEntry)table.library.getAuthorTable().findChild(name);
		if (author == null)
		{
			author = new AuthorEntry(name);
			table.library.addEntry(table.library.getAuthorTable(), author);
		}
		// An author not yet referenced is first marked referenced in an edit of its own, and only
		// then do the items receive its id.
		if (!author.isReferenced())
			applyEdit(new ReferenceChangeEdit(table.library, author, true));
		applyEdit(new AuthorChangeEdit(table.library, items, author.getId()));
	}
}
