/*
 * Builds the tree and table views for a synthesizer document; each builder casts the root to
 * An1xSynthDocument, stores its view in the inherited field and returns it.
 */
package welveRio.browser;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.undo.UndoableEditSupport;

import welveRio.An1xSynthDocument;
import common.ChildWindow;
import common.ViewContainer;
import common.tree.ItemTable;
import common.tree.ObjectTree;
import common.tree.RootNode;

public final class SynthDocumentFactory extends ViewContainer
{
	public SynthDocumentFactory(ChildWindow frame,
			RootNode mode, HelpSet helpSet, HelpBroker helpBroker,
			UndoableEditSupport undoSupport)
	{
		super(frame, mode, helpSet, helpBroker, undoSupport);
	}

	@Override
	public final ObjectTree buildTreeView()
	{
		// Fully qualified because the imported common.tree.ObjectTree is the declared return type,
		// while this package's ObjectTree is the concrete view.
		treeView = new welveRio.browser.ObjectTree((An1xSynthDocument)mode, undoSupport,
			frame, frame);
		return treeView;
	}

	@Override
	public final ItemTable buildTableView()
	{
		tableView = new ObjectTable((An1xSynthDocument)mode, undoSupport,
			frame, frame);
		return tableView;
	}
}
