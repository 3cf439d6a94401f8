/*
 * Shows the library through a LibraryTreeModel and turns a click on a VoiceEntry or
 * SequenceDatabaseEntry into a MIDI send on the chosen port. A triple click opens the MIDI router
 * dialog instead. The drop, drag, popup and action-factory hooks inherited from ObjectTree are all
 * overridden to refuse, do nothing or return null, so the tree only browses and sends.
 */
package welveRio.browser;

import app.database.AnLibrary;
import app.database.SequenceDatabaseEntry;
import app.database.VoiceEntry;
import common.AppLog;
import common.ChildWindow;
import common.midi.MidiManager;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.ObjectTree;
import common.tree.TreeTransferHandler;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.undo.UndoableEditSupport;

/**
 * The Library tree: browses the Library's tables; a double click sends a voice or sequence to the synth
 */
public final class TreeView extends ObjectTree
{
	private AnLibrary library;

	public TreeView(AnLibrary library, UndoableEditSupport undoSupport, FocusListener listener, ChildWindow context)
	{
		super(new LibraryTreeModel(library), undoSupport, listener, context);
		this.library = library;
	}

	@Override
	protected final boolean canHandleClick(Object item, PortType port, boolean showError)
	{
		// Only the item's type decides; port and showError are not consulted, so this check never
		// shows an error.
		return (item instanceof VoiceEntry) || (item instanceof SequenceDatabaseEntry);
	}

	@Override
	protected final void handleClick(BaseNode item, PortType port)
	{
		try
		{
			// Ports are opened before the send and closed in finally, so they are released even
			// when the export throws.
			MidiManager.openPorts(port);
			// Voices are sent through the library instance with exportSong, while sequences use
			// the static exportSequence with the raw sequence data.
			if (item instanceof VoiceEntry)
				library.exportSong(((VoiceEntry)item).getVoice(), port);
			else if (item instanceof SequenceDatabaseEntry)
				AnLibrary.exportSequence(((SequenceDatabaseEntry)item).getSequenceData(), port);
		}
		catch (Exception ex)
		{
			// Failures are logged and not rethrown, so the caller never sees an exception from a
			// click.
			AppLog.error("Application Error", ex);
		}
		finally
		{
			MidiManager.closePorts(port);
		}
	}

	@Override
	public final void handleTripleClick(PortType port)
	{
		// A triple click ignores the selection and opens the router dialog for the given port over
		// the main window.
		MidiRouterDialog dialog = new MidiRouterDialog();
		dialog.show(context.getMainWindow(), port);
	}

	/**
	 * Drops are refused at every stage: the transferable, the target and the import all answer
	 * false, and drag feedback does nothing.
	 */
	@Override
	protected final boolean canImportTransferable(Transferable t) { return false; }

	@Override
	protected final boolean allowMixedSelection() { return false; }

	@Override
	protected final boolean canImportAt(BaseNode to, DataFlavor[] flavors, int action) { return false; }

	@Override
	protected final boolean importTransferable(Transferable t, int action, Point dropPoint) { return false; }

	@Override
	protected final void updateDropFeedback(DropTargetDragEvent event, Object target, boolean ok) {}

	@Override
	protected final JPopupMenu createPopupMenu() { return null; }

	@Override
	protected final TreeTransferHandler createTransferHandler()
	{
		// The handler accepts no flavor, returns null for every node transferable and records no
		// cut edit.
		return new TreeTransferHandler(context, this)
		{
			@Override
			protected boolean canImportFlavor(DataFlavor flavor) { return false; }

			@Override
			protected Transferable createNodeTransferable(BaseNode node) { return null; }

			@Override
			protected void recordCutEdit(BaseNode node, String name) {}
		};
	}

	@Override
	public final void populateCombo(JComboBox comboBox) {}

	@Override
	protected final DefaultTreeCellRenderer createCellRenderer() { return new DefaultTreeCellRenderer(); }

	/**
	 * Each action factory from here on returns null instead of an Action.
	 */
	@Override
	protected final Action createDeleteAction() { return null; }

	@Override
	protected final Action createExportEditBufferAction() { return null; }

	@Override
	protected final Action createExportMemoryAction() { return null; }

	@Override
	protected final Action createImportEditBufferAction() { return null; }

	@Override
	protected final Action createImportMemoryAction() { return null; }

	@Override
	protected final Action createInitialiseAction() { return null; }

	@Override
	protected final Action createInsertAction() { return null; }

	@Override
	protected final Action createReferencesAction() { return null; }

	@Override
	protected final Action createRenameAction() { return null; }
}
