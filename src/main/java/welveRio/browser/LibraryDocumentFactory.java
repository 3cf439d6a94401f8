/*
 * Builds the tree and table views for a library document, casting the root node to AnLibrary for
 * each, so any other root type fails with a ClassCastException. Each builder stores its view in
 * the inherited field and returns it.
 */
package welveRio.browser;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.undo.UndoableEditSupport;

import common.ChildWindow;
import common.FilteredView;
import common.tree.ItemTable;
import common.tree.ObjectTree;
import common.tree.RootNode;
import app.database.AnLibrary;

public final class LibraryDocumentFactory extends FilteredView
{
	public LibraryDocumentFactory(ChildWindow frame, RootNode mode,
			HelpSet helpSet, HelpBroker helpBroker,
			UndoableEditSupport undoSupport)
	{
		super(frame, mode, helpSet, helpBroker, undoSupport);
	}

	@Override
	public final ObjectTree buildTreeView()
	{
		treeView = new TreeView((AnLibrary)mode, undoSupport,
			frame, frame);
		return treeView;
	}

	@Override
	public final ItemTable buildTableView()
	{
		tableView = new ObjectTable2((AnLibrary)mode, this, undoSupport,
			frame, frame);
		return tableView;
	}
}
