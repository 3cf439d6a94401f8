package welveRio.browser;

import app.edit.ReceiveFromEditBuffer;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.TreeAction;

import javax.swing.JMenuItem;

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
		PortType port = portOf(tree);
		BaseNode node = (BaseNode) selectedPaths[0].getLastPathComponent();

		if (!tree.canImportEditBuffer(node, port, true))
			return;

		redoAndRecord(new ReceiveFromEditBuffer(tree.getParent(), port, node));
	}

	/**
	 * The port named by the menu item, else primary (secondary with Ctrl)
	 */
	static PortType portOf(ObjectTree tree)
	{
		if (tree.lastActionEvent.getSource() instanceof JMenuItem)
			return (PortType) ((JMenuItem) tree.lastActionEvent.getSource()).getClientProperty("Port");
		if ((tree.lastActionEvent.getModifiers() & 2) == 0)
			return PortType.PRIMARY;
		return PortType.SECONDARY;
	}
}
