package welveRio.browser;

import common.database.DatabaseEntry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lists the source files that the selected Library entry was added from
 */
final class ListFileUsageAction extends AbstractAction
{
	private ObjectTable2 table;

	ListFileUsageAction(ObjectTable2 table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// This assumes the selected row holds a DatabaseEntry.
		DatabaseEntry entry = (DatabaseEntry)table.getItemAt(table.getSelectedRow());
		showList("List File Usage", entry.getLabel() + ": \"" + entry.getText() + "\" is used in:   ",
			table.library.findMatchingFiles(entry), table.context);
	}

	/** Show a list of items in a frame of its own */
	static void showList(String title, String label, Vector items, Component near)
	{
		// Each call opens a new frame of its own; the items appear in the order of the Vector.
		JFrame frame = new JFrame(title);
		// The content pane's default BorderLayout places the label above the scrolling list.
		frame.getContentPane().add(new JLabel(label), "North");
		frame.getContentPane().add(new JScrollPane(new JList(items)), "Center");
		frame.pack();
		frame.setLocationRelativeTo(near);
		frame.setVisible(true);
	}
}
