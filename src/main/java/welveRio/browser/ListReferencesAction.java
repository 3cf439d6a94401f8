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

	ListReferencesAction( ObjectTree objectTree )
	{
		tree = objectTree;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		tree.getSelectionPaths();
		TreePath[] atreepath;
      if( ( atreepath = tree.getSelectionPaths()) == null )
      {
          return;
      }

      for( int i = 0; i < atreepath.length; i++)
		{
        if( atreepath[i] == null )
            continue;

		BaseNode node = ( BaseNode ) atreepath[i].getLastPathComponent();
		String s = new String( node.getTypeName() + " " + node.getNumber()
			+ ": \"" + node.getDisplayName());
		
		Vector l = tree.device.findSequencesForVoice( ( an1x.patch.Voice ) node);
		JFrame frame = new JFrame();
		frame.setTitle("List Referenced Sequences");
		JList jlist = new JList(l);
    		JScrollPane jscrollpane = new JScrollPane(jlist);
		JLabel stuff = new JLabel(s + "\" references:   ");
    		frame.getContentPane().add(stuff, "North");
    		frame.getContentPane().add(jscrollpane, "Center");
		frame.setLocation(tree.context.getLocationOnScreen());
    		frame.pack();
    		frame.setVisible(true);
		}
	}

}
