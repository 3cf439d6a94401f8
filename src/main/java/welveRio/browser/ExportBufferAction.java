package welveRio.browser;

import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.MultiItem;

/**
 * Sends the selected voice or sequence of the table to the synth edit buffer.
 */
final class ExportBufferAction extends TableActionBase
{
	private ObjectTable table;

	ExportBufferAction(ObjectTable table)
	{
		super(table);
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem entry)
	{
		// The port follows the same rule as ImportBufferAction.portOf.
		PortType port = ImportBufferAction.portOf(event);
		// Only the first selected item is sent.
		BaseNode node = entry.getChild(0);

		if (table.canExportBuffer(node, port, true))
			table.activateItem(node, port);
	}
}
