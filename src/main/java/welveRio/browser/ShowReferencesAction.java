/*
 * Lists, in a separate frame, the items that the owning document's describeMatches finds referring
 * to the selected node. It works from either a tree or a table, depending on which constructor was
 * used.
 */
package welveRio.browser;

import welveRio.An1xSynthDocument;
import common.tree.BaseNode;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lists the songs or voices which reference the selected voice or sequence.
 */
final class ShowReferencesAction extends AbstractAction
{
	private ObjectTree tree;
	private ObjectTable table;

	ShowReferencesAction(ObjectTree tree)
	{
		this.tree = tree;
	}

	ShowReferencesAction(ObjectTable table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		BaseNode node;
		An1xSynthDocument device;
		Component owner;

		// Each constructor sets only one of the two fields, so a non-null tree chooses the tree
		// branch; with no selection in the chosen view, nothing is shown.
		if (tree != null)
		{
			if (tree.getSelectionPath() == null)
				return;
			node = (BaseNode) tree.getSelectionPath().getLastPathComponent();
			device = tree.device;
			owner = tree.context;
		}
		else
		{
			if (table.getSelectedRow() == -1)
				return;
			node = table.model.getItemAt(table.getSelectedRow());
			device = table.factory;
			owner = table.context;
		}

		ListFileUsageAction.showList("List References", node.getLabel() + " " + node.getNumberLabel() + ": \""
			+ node.getText() + "\" is referenced by:   ", device.describeMatches(node), owner);
	}
}
