/*
 * Receives the edit buffer of the chosen port into the first selected tree node, recorded as an
 * undoable ReceiveFromEditBuffer edit.
 */
package welveRio.browser;

import app.edit.ReceiveFromEditBuffer;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.TreeAction;

/**
 * Imports the selected voice or sequence from the synth edit buffer.
 */
final class ImportEditBufferAction extends TreeAction
{
	private ObjectTree tree;

	ImportEditBufferAction(ObjectTree tree)
	{
		super(tree);
		this.tree = tree;
	}

	@Override
	protected final void performEdit(MultiItem multiitem)
	{
		// The port comes from the tree's last action event: the menu item's port, or primary or
		// secondary depending on Ctrl.
		PortType port = ImportBufferAction.portOf(tree.lastActionEvent);
		BaseNode node = (BaseNode) selectedPaths[0].getLastPathComponent();

		if (!tree.canImportEditBuffer(node, port, true))
			return;

		// redoAndRecord performs the receive and records it, so it can be undone.
		redoAndRecord(new ReceiveFromEditBuffer(tree.getParent(), port, node));
	}
}
