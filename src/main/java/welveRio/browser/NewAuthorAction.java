/*
 * Prompts for a new author name and adds it to the library's author table directly through
 * addEntry rather than as an undoable edit.
 */
package welveRio.browser;

import common.BaseFrame;
import common.database.AuthorEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Adds a new author to the Library's author table
 */
final class NewAuthorAction extends AbstractAction
{
	private ObjectTable2 table;

	NewAuthorAction(ObjectTable2 table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		String name = JOptionPane.showInputDialog(table.context, "Author Name:", BaseFrame.getAppTitle() + " - New Author", JOptionPane.PLAIN_MESSAGE);
		// A cancelled prompt returns null; the name is trimmed, so input made only of spaces
		// counts as empty.
		if (name == null || (name = name.trim()).length() == 0)
			return;
		// Names are cut to 50 characters before the duplicate check, so two long names with the
		// same first 50 characters clash.
		if (name.length() > 50)
			name = name.substring(0, 50);
		if (table.library.getAuthorTable().findChild(name) != null)
		{
			JOptionPane.showMessageDialog(table.context, "The author \"" + name + "\" already exists", BaseFrame.getAppTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		table.library.addEntry(table.library.getAuthorTable(), new AuthorEntry(name));
	}
}
