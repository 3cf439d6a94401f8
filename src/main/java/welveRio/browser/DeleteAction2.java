/*
 * Runs a table action on a group of entries. Outside the file view it asks for confirmation on
 * each entry for which AnLibrary.fireNodeChanged returns true. Only when every such prompt is
 * answered Yes does it pass the whole group to the library's addItems and clear the table
 * selection.
 */
package welveRio.browser;

import welveRio.An1xFactory;

import app.database.AnLibrary;
import common.tree.MultiItem;
import common.tree.TableType;
import common.database.DatabaseEntry;

import javax.swing.JOptionPane;

final class DeleteAction2 extends ObjectActionBase
{
	private ObjectTable2 table;

	DeleteAction2(ObjectTable2 table)
	{
		super(table);
		this.table = table;
	}

	DeleteAction2(ObjectTable2 table, String name)
	{
		super(table, name);
		this.table = table;
	}

	@Override
	protected final void applyChange(MultiItem items)
	{
		// This is called before any prompt, so it runs even when the user later declines. The cast
		// requires the main window to be an An1xFactory.
		AnLibrary library = ((An1xFactory)table.context.getMainWindow()).saveWindowState();

		TableType i = ((ItemTableModel)table.model).getSelection();
		
		// File rows skip the confirmation loop entirely.
		if (i != TableType.FILE_TABLE)
		{
			for (int j=0; j<items.getChildCount(); j++)
			{
				DatabaseEntry entry = (DatabaseEntry) items.getChild(j);
				
				if (AnLibrary.fireNodeChanged(entry))
				{
					String message = "The " + entry.getLabel()+" \""+ entry.getText() +
						"\" is referenced in the database\nAre you sure that you wish to delete the entry?";

					String title = "an.factory - Delete " + entry.getLabel();
					
					// Any answer other than Yes, including closing the dialog, returns before the
					// library is changed or the selection is cleared.
					if (JOptionPane.showConfirmDialog(table.context, message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
						return;
				}
			}
		}
		
		library.addItems(items);
		table.clearSelection();
	}
}
