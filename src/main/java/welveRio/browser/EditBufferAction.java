package welveRio.browser;

import common.midi.PortType;
import common.tree.BaseNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * Sends the selected Library entry to the edit buffer of the port named by the menu item (primary by default)
 */
final class EditBufferAction extends AbstractAction
{
	private ObjectTable2 table;

	EditBufferAction(ObjectTable2 table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		PortType port = PortType.PRIMARY;
		// A menu item with a "Port" client property picks the port; any other source, or a null
		// event, keeps primary.
		if (event != null && event.getSource() instanceof JMenuItem && ((JMenuItem)event.getSource()).getClientProperty("Port") != null)
			port = (PortType)((JMenuItem)event.getSource()).getClientProperty("Port");

		// With no row selected, nothing is sent.
		if (table.getSelectedRow() == -1)
			return;
		BaseNode item = table.getItemAt(table.getSelectedRow());
		if (table.canActivateItem(item, port, true))
			table.activateItem(item, port);
	}
}
