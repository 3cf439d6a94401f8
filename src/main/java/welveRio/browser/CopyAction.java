/*
 * Sends tree nodes to a synthesizer's memory through one of two MIDI ports. performEdit picks the
 * port from the triggering menu item or the Ctrl key, asks the tree whether export is allowed, and
 * builds the array of nodes to send from the first selected node. It then runs an
 * ExportToSynthMemory edit on that array. Afterwards the root view is rebuilt, and the main window
 * state is saved for the primary port or restored for the secondary one.
 */
package welveRio.browser;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.Settings;
import common.tree.TreeAction;
import common.midi.PortType;
import app.system.SystemSettings;
import app.edit.ExportToSynthMemory;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

final class CopyAction extends TreeAction
{
	/**
	 * The browser tree whose selection, last action event, device and undo support the export
	 * reads.
	 */
	private ObjectTree tree4;

	CopyAction(ObjectTree objectTree4)
	{
		super( objectTree4);
		tree4 = objectTree4;
	}

	@Override
	protected final void performEdit(MultiItem multiitem)
	{
		// Paints the whole tree at once through its current graphics before any port work starts.
		tree4.paintAll( tree4.getGraphics());

		TreePath atreepath[] = tree4.getSelectionPaths();
		BaseNode abasenode[] = null;
		PortType port_type;
		Object obj;
		// A menu item carries its port in the "Port" client property; otherwise the Ctrl modifier
		// (ActionEvent mask 2) selects the secondary port and its absence the primary one.
		if( ( obj = tree4.lastActionEvent.getSource() ) instanceof JMenuItem )
		{
			port_type = (PortType) ( (JMenuItem) obj).getClientProperty("Port");
		}
		else if( ( tree4.lastActionEvent.getModifiers() & 2 ) == 0 )
		{
			port_type = PortType.PRIMARY;
		}
		else
		{
			port_type = PortType.SECONDARY;
		}
		
		An1xSynthDocument an1xp = null;
		if( port_type == PortType.PRIMARY)
		{
			an1xp = An1xFactory.getPrimaryPort();
		}
		else
		{
			an1xp = An1xFactory.getSecondaryPort();
		}

		// Only the first selected path decides whether export may go ahead and which branch builds
		// the array, so at least one path must be selected.
		if( !tree4.canExportMemory( atreepath[0].getLastPathComponent(), port_type, true ))
		{
			return;
		}
		
		if( atreepath[0].getLastPathComponent() instanceof An1xSynthDocument )
		{
			BaseNode[] sequenceNodes = null;
			SystemSettings systemSettings = null;
			An1xSynthDocument an1xp2;
			if( atreepath[0].getLastPathComponent() instanceof An1xSynthDocument)
			{
				an1xp2 = (An1xSynthDocument) atreepath[0].getLastPathComponent();
			}
			else
			{
				an1xp2 = ( An1xSynthDocument ) ( ( BaseNode ) atreepath[0].getLastPathComponent()).getOwningRoot();
			}
			// Voices fill the array first, then sequences if the document has them and the port's
			// include setting is on, then system data if its setting is on; i counts the slots.
			// For example 3 voices, 2 sequences and system data give i = 6: voices at 0–2,
			// sequences at 3–4, system data at 5.
			BaseNode[] voiceNodes = an1xp2.getVoices().getChildArray();
			int i = 0 + voiceNodes.length;
			
			if (an1xp2.hasSequences() && (port_type == PortType.PRIMARY ? Settings.primaryIncludeSequences : Settings.secondaryIncludeSequences))
			{
				sequenceNodes = an1xp2.getSequencesPart().getChildArray();
				i += sequenceNodes.length;	
			}
			if (port_type == PortType.PRIMARY ? Settings.primaryIncludeSystemData : Settings.secondaryIncludeSystemData) 
			{
				systemSettings = an1xp2.getSystemDataPart();
				i++;
			}
			
			abasenode = new BaseNode[i];
			for( int index1 = 0; index1 < voiceNodes.length; index1++)
			{
				abasenode[index1] = voiceNodes[index1];
			}
			
	        if (sequenceNodes != null)
			{
		        for( int index2 = 0; index2 < sequenceNodes.length; index2++)
	    		{
	    			abasenode[ voiceNodes.length + index2] = sequenceNodes[index2];
	    		}				
			}
	        if (systemSettings != null)
			{
    			abasenode[ abasenode.length - 1] = systemSettings;
			}

		}
		else if( atreepath[0].getLastPathComponent() instanceof an1x.patch.VoiceCollection
				|| atreepath[0].getLastPathComponent() instanceof app.sequence.SequenceCollection )
		{
			abasenode = ( ( BaseNode ) atreepath[0].getLastPathComponent()).getChildArray();
		}
		else if( atreepath[0].getLastPathComponent() instanceof an1x.patch.Voice
				|| atreepath[0].getLastPathComponent() instanceof app.sequence.Sequence2 )
		{
			// Every selected path is used here, not only the first, so several voices or sequences
			// are sent together.
			abasenode = new BaseNode[ atreepath.length ];
			for( int k = 0; k < atreepath.length; k++)
			{
				abasenode[k] = ( BaseNode ) atreepath[k].getLastPathComponent();
			}
		}
		else if( atreepath[0].getLastPathComponent() instanceof SystemSettings )
		{
			abasenode = new BaseNode[] { ( BaseNode ) atreepath[0].getLastPathComponent() };
		}

		ExportToSynthMemory editbase = new ExportToSynthMemory( tree4.getParent(), an1xp, port_type, abasenode);
		// redo performs the transfer straight away; posting for undo comes afterwards.
		editbase.redo();
		
		tree4.model.getRootNode().initView( (Component) tree4.context.getMainWindow());
		if( port_type == PortType.PRIMARY)
		{
			tree4.context.getMainWindow().saveState();
			// The edit is posted for undo only when the tree shows a document other than the
			// port's own and the edit reports itself significant.
			if( tree4.device != an1xp && editbase.isSignificant())
			{
				tree4.undoSupport.postEdit( editbase );
			}
		}
		else
		{
			tree4.context.getMainWindow().restoreState();
			if( tree4.device != an1xp && editbase.isSignificant())
			{
				tree4.undoSupport.postEdit( editbase );
			}
		}
	}

}
