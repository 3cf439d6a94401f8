/*
 * Fetches synthesizer memory from one of two MIDI ports into nodes of the tree. performEdit picks
 * the port the same way CopyAction does. It stops with an error dialog unless the port's device is
 * an AN1X synthesizer, and asks the tree whether import is allowed. It then collects the target
 * nodes from the first selected node and runs a ReceiveFromSynthMemory edit on them. The view is
 * rebuilt afterwards, and the window state is saved for the primary port or restored for the
 * secondary one.
 */
package welveRio.browser;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import common.SynthType;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.TreeAction;
import common.midi.PortType;
import sysex.MidiInterfaceTester;
import app.system.SystemSettings;
import app.edit.ReceiveFromSynthMemory;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

final class ImportAction2 extends TreeAction
{
	private ObjectTree tree5;

	ImportAction2(ObjectTree objectTree5)
	{
		super( objectTree5);
		tree5 = objectTree5;
	}

	@Override
	protected final void performEdit(MultiItem multiitem)
	{
		// Paints the whole tree at once before the device check and the transfer.
		tree5.paintAll( tree5.getGraphics());

		TreePath atreepath[] = tree5.getSelectionPaths();
		BaseNode abasenode[] = null;
		PortType port_type;
		Object obj;
		// A menu item supplies its port through the "Port" client property; for any other source,
		// Ctrl (mask 2) means the secondary port and no Ctrl the primary one.
		if( ( obj = tree5.lastActionEvent.getSource() ) instanceof JMenuItem )
		{
			port_type = (PortType) ( (JMenuItem) obj).getClientProperty("Port");
		}
		else if( ( tree5.lastActionEvent.getModifiers() & 2 ) == 0 )
		{
			port_type = PortType.PRIMARY;
		}
		else
		{
			port_type = PortType.SECONDARY;
		}

		// The device type is checked before the port's document is looked up, so an unsupported
		// device returns with nothing changed.
		if( MidiInterfaceTester.synthTypeOf( MidiInterfaceTester.getDeviceType( port_type)) != SynthType.AN1X_SYNTHESIZER )
		{
			JOptionPane.showMessageDialog( tree5.context, "Cannot import data from an "
					+ MidiInterfaceTester.deviceNameFor( port_type) + ".",
					"an1x.Factory", JOptionPane.ERROR_MESSAGE);
			return;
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
		
		// The first selected path alone decides permission and the branch below, so a selection
		// must exist.
		if( !tree5.canImportMemory( atreepath[0].getLastPathComponent(), port_type, true )) 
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
			// The array holds voices, then sequences when present and enabled for this port, then
			// system data in the last slot when enabled. For example 2 voices, no sequences and
			// system data give i = 3, with system data at index 2.
			BaseNode[] voiceNodes = an1xp2.getVoices().getChildArray();
			int i = 0 + voiceNodes.length;

			if (an1xp2.hasSequences() && (port_type == PortType.PRIMARY ? common.tree.Settings.primaryIncludeSequences : common.tree.Settings.secondaryIncludeSequences))
			{
				sequenceNodes = an1xp2.getSequencesPart().getChildArray();
				i += sequenceNodes.length;	
			}
			if (port_type == PortType.PRIMARY ? common.tree.Settings.primaryIncludeSystemData : common.tree.Settings.secondaryIncludeSystemData) 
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
			// A selected collection means all of its children are received.
			abasenode = ( ( BaseNode ) atreepath[0].getLastPathComponent()).getChildArray();
		}
		else if( atreepath[0].getLastPathComponent() instanceof an1x.patch.Voice
				|| atreepath[0].getLastPathComponent() instanceof app.sequence.Sequence2 )
		{
			// For voices and sequences every selected path contributes a node, in selection order.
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
		// The edit is built with the tree's parent component, the port's document, the port and
		// the node array; redo runs the receive immediately.
		EditBase editbase = new ReceiveFromSynthMemory( tree5.getParent(), an1xp, port_type, abasenode);
		editbase.redo();
		if( tree5.device.getSource() != SynthType.AN1X_SYNTHESIZER 
				|| tree5.device.getSource() != SynthType.PLG150AN_SYNTHESIZER
				|| tree5.device.getSource() != SynthType.AN200_SYNTHESIZER)
		{
			tree5.undoSupport.postEdit( (ReceiveFromSynthMemory) editbase );
		}
		
		// The root node rebuilds its view against the main window after the receive.
		tree5.model.getRootNode().initView( (Component) tree5.context.getMainWindow());
		if( port_type == PortType.PRIMARY)
		{
			tree5.context.getMainWindow().saveState();
		}
		else
		{
			tree5.context.getMainWindow().restoreState();
		}
	}

}
