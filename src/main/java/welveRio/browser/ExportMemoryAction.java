/*
 * Sends all selected table items to synth memory on the port picked from the triggering event, as
 * an ExportToSynthMemory edit that runs at once. Afterwards the main window saves or restores its
 * state, depending on the port.
 */
package welveRio.browser;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import app.edit.ExportToSynthMemory;
import common.midi.PortType;
import common.tree.MultiItem;

/**
 * Sends the selected items of the table to the synth memory.
 */
final class ExportMemoryAction extends TableActionBase
{
	private ObjectTable table;

	ExportMemoryAction(ObjectTable table)
	{
		super(table);
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem entry)
	{
		PortType port = ImportBufferAction.portOf(event);
		// The primary port maps to the primary document and every other port to the secondary one.
		An1xSynthDocument document = port == PortType.PRIMARY ? An1xFactory.getPrimaryPort() : An1xFactory.getSecondaryPort();

		if (!table.canExportMemory(entry.getChild(0), port, true))
			return;

		ExportToSynthMemory edit = new ExportToSynthMemory(table.getParent(), document, port, entry.getChildArray());
		edit.redo();
		// The edit is recorded for undo only when the target document is not the table's own
		// factory and the edit reports itself significant.
		if (document != table.factory && edit.isSignificant())
			table.undoSupport.postEdit(edit);
		if (port == PortType.PRIMARY)
			table.context.getMainWindow().saveState();
		else
			table.context.getMainWindow().restoreState();
	}
}
