package welveRio.browser;

import java.awt.event.ActionEvent;

/**
 * Sorts the voices of the document by category.
 */
final class SortByCategoryAction extends SortByNameAction
{
	SortByCategoryAction(ObjectTree tree)
	{
		super(tree);
	}

	SortByCategoryAction(ObjectTable table)
	{
		super(table);
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Mode 1 sorts by category, as documented in SortByNameAction.sortVoices.
		sortVoices(1, "Category");
	}
}
