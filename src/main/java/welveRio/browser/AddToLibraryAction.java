/*
 * Action that takes the items passed to applyChange and imports them, with a progress display,
 * into the AnLibrary obtained from the main window.
 */
package welveRio.browser;

import welveRio.An1xFactory;
import app.database.AnLibrary;
import common.tree.MultiItem;

final class AddToLibraryAction extends TableActionBase
{
	private ObjectTable table3;

	
	AddToLibraryAction(ObjectTable aTable)
	{
		super(aTable);
		table3 = aTable;
	}


	@Override
	protected final void applyChange(MultiItem ml)
	{
		// The cast requires the main window to be an An1xFactory; any other window type throws
		// ClassCastException here.
		An1xFactory factory = (An1xFactory)table3.context.getMainWindow();
		AnLibrary library = factory.saveWindowState();
		library.importWithProgress(table3.context.getMainWindow(), ml);
	}

}
