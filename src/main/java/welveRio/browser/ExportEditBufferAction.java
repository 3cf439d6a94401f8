/*
 * Sends the first selected tree node to the edit buffer of the port that ImportBufferAction.portOf
 * reads from the tree's last action event, if canHandleClick allows it.
 */
package welveRio.browser;

import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.TreeAction;

/**
 * Sends the selected voice or sequence to the synth edit buffer.
 */
final class ExportEditBufferAction extends TreeAction
{
	private ObjectTree tree;

	ExportEditBufferAction(ObjectTree tree)
	{
		super(tree);
		this.tree = tree;
	}

	@Override
	protected final void performEdit(MultiItem multiitem)
	{
		PortType port = ImportBufferAction.portOf(tree.lastActionEvent);
		// Only the first selected path is used; other selected nodes are ignored.
		BaseNode node = (BaseNode) selectedPaths[0].getLastPathComponent();

		if (tree.canHandleClick(node, port, true))
			tree.handleClick(node, port);
	}
}
