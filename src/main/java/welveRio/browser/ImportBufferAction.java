package welveRio.browser;

import app.edit.ReceiveFromEditBuffer;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.MultiItem;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Imports the selected voice or sequence of the table from the synth edit buffer.
 */
final class ImportBufferAction extends TableActionBase
{
	private ObjectTable table;

	ImportBufferAction(ObjectTable table)
	{
		super(table);
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem entry)
	{
		PortType port = portOf(event);
		BaseNode node = entry.getChild(0);

		// Nothing is received unless the table accepts this node and port.
		if (!table.canImportBuffer(node, port, true))
			return;

		applyEdit(new ReceiveFromEditBuffer(table.getParent(), port, node));
	}

	/**
	 * The port named by the menu item, else primary (secondary with Ctrl)
	 */
	static PortType portOf(ActionEvent event)
	{
		// A menu item's Port property is returned as it is, so a menu item without one gives null;
		// Ctrl matters only for other sources.
		if (event.getSource() instanceof JMenuItem)
			return (PortType) ((JMenuItem) event.getSource()).getClientProperty("Port");
		if ((event.getModifiers() & ActionEvent.CTRL_MASK) == 0)
			return PortType.PRIMARY;
		return PortType.SECONDARY;
	}
}
