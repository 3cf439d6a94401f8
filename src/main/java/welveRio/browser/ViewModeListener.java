/*
 * Switches the table model to the view stored in the clicked menu item's "ViewNumber" client
 * property, then reapplies the filter editors of the table's filtered view.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import common.tree.TableType;

final class ViewModeListener implements ActionListener
{
	private ObjectTable2 table;

	ViewModeListener(ObjectTable2 table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		JMenuItem item = (JMenuItem)event.getSource();
		TableType viewNumber = (TableType)item.getClientProperty("ViewNumber");
		((ItemTableModel)table.model).setSelection(viewNumber);
		table.filteredView.applyFilterEditors();
	}
}
