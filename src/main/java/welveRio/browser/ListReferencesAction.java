/*
 * Opens lists of references for the current selection, either from a table row or from each
 * selected tree node. A table selection is resolved through the table's library and shown by
 * ListFileUsageAction. Tree nodes are treated as voices, and each one gets its own window listing
 * the sequences the device finds for it.
 */
package welveRio.browser;

import common.tree.BaseNode;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

final class ListReferencesAction extends AbstractAction
{
	private ObjectTree tree;

	/**
	 * Each constructor sets only one of tree and table; the other stays null.
	 */
	ListReferencesAction( ObjectTree objectTree )
	{
		tree = objectTree;
	}

	private ObjectTable2 table;

	ListReferencesAction( ObjectTable2 objectTable )
	{
		table = objectTable;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		// The table takes priority whenever it was given; that branch returns without touching
		// tree.
		if (table != null)
		{
			BaseNode entry = table.getItemAt(table.getSelectedRow());
			ListFileUsageAction.showList("List References", entry.getLabel() + ": \"" + entry.getText() + "\" is referenced by:   ",
				table.library.findReferences(entry), table.context);
			return;
		}
		tree.getSelectionPaths();
		TreePath[] atreepath;
      if( ( atreepath = tree.getSelectionPaths()) == null )
      {
          return;
      }

      // One window opens per selected path; null entries are skipped.
      for( int i = 0; i < atreepath.length; i++)
		{
        if( atreepath[i] == null )
            continue;

		BaseNode node = ( BaseNode ) atreepath[i].getLastPathComponent();
		String s = new String( node.getLabel() + " " + node.getNumberLabel()
			+ ": \"" + node.getText());
		
		// The node is cast to Voice, so every selected tree node must be a voice.
		Vector l = tree.device.findSequencesForVoice( ( an1x.patch.Voice ) node);
		JFrame frame = new JFrame();
		frame.setTitle("List Referenced Sequences");
		JList jlist = new JList(l);
    		JScrollPane jscrollpane = new JScrollPane(jlist);
		// Adds the closing quote for the text opened in s.
		JLabel stuff = new JLabel(s + "\" references:   ");
    		// "North" and "Center" are BorderLayout positions, putting the label above and letting
    		// the scrolling list fill the rest.
    		frame.getContentPane().add(stuff, "North");
    		frame.getContentPane().add(jscrollpane, "Center");
		frame.setLocation(tree.context.getLocationOnScreen());
    		frame.pack();
    		frame.setVisible(true);
		}
	}

}
