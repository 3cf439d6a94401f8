/*
 * Table for the object browser that shows one of three lists of the document: voices, sequences or
 * songs, chosen by the model's getSelection. Row numbers index straight into the matching list of
 * the document, so drop checks, drop feedback, sorting and pasting all fetch their target by row
 * from the same collection. The can* checks decide from the item's type and the synth type on the
 * MIDI port whether an import or export fits, and createPopupMenu uses them with showDialog false
 * to choose which menu entries to offer. Drops are carried out by a PasteTask started from
 * importTransfer. Header clicks sort the list and post a compound undoable edit. Cell editors and
 * renderers are set up again on each header-row model change.
 */
package welveRio.browser;

import an1x.patch.Arpeggiator;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;
import app.song.Song;
import welveRio.An1xSynthDocument;
import welveRio.paste.PasteSupport;
import welveRio.paste.PasteVoices;
import welveRio.paste.PatternTransferHandler;
import welveRio.selection.An1xSequenceSelection;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200DatabaseSongSelection;
import welveRio.selection.An200SongSelection;
import welveRio.selection.DatabaseSequenceSelection;
import welveRio.selection.DatabaseVoiceSelection;
import app.database.SequenceDatabaseEntry;
import app.database.SongEdit;
import app.database.SongEntry;
import app.database.VoiceEdit;
import app.database.VoiceEntry;
import app.edit.SendToEditBuffer;
import common.AppOptions;
import common.ChildWindow;
import common.Clipboard2;
import common.LimitedTextField;
import common.NamedValue;
import common.SearchManager;
import common.SynthType;
import common.VoiceCategories;
import common.edit.CompoundEdit2;
import common.edit.EditBase;
import common.edit.SortEdit;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.ItemTable;
import common.tree.ItemTableModel;
import common.tree.LeafNode;
import common.tree.Settings;
import common.tree.TableType;
import sysex.MidiInterfaceTester;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * Table view of the Object Browser.
 */

public final class ObjectTable extends ItemTable implements
		DropTargetListener, MouseListener
{

	/**
	 * Document whose getVoices, getSequencesPart and getSongs lists back the rows; PasteTask reads
	 * it directly, so it must be set before any drop.
	 */
	An1xSynthDocument factory;


	/**
	 * The model is built over the same document and edit support as the table, so model-driven
	 * changes and table edits post to one undo stream.
	 */
	public ObjectTable(An1xSynthDocument factory, UndoableEditSupport support,
					   FocusListener filterTextBox, ChildWindow mainFrame)
	{
		super(new ObjectTableModel(factory, support),
			  support, filterTextBox, mainFrame);
		this.factory = factory;
	}


	/**
	 * Rejects any port whose device type does not map to the AN1X synthesizer, then accepts only
	 * Voice or Sequence2. Both failures use the same message, which is shown only when showDialog
	 * is true.
	 */
	final boolean canImportBuffer(Object value,
											PortType port,
											boolean showDialog)
	{
		if (MidiInterfaceTester.
				synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN1X_SYNTHESIZER) {
			showSelectionError(value, showDialog, "MIDI Edit Buffer import");
			return false;
		}
		if (value instanceof Voice || value instanceof Sequence2)
			return true;
		showSelectionError(value, showDialog, "MIDI Edit Buffer import");
		return false;
	}


	@Override
	final protected void activateItem(BaseNode item, PortType port)
	{
		// The edit is applied at once through redo and is not posted to undoSupport, so this send
		// cannot be undone from the table.
		EditBase ce = new SendToEditBuffer(getParent(), port, item);
		ce.redo();
	}


	@Override
	final protected boolean canActivateItem(Object value, PortType port,
								  boolean showDialog)
	{
		// Activation (double-click) is allowed in exactly the cases where an edit-buffer export is
		// allowed.
		return canExportBuffer(value, port, showDialog);
	}


	/**
	 * A Voice passes for any port, a Sequence2 passes only when the port's synth is not the AN200,
	 * and a Song or any other type fails. Example: a Sequence2 on an AN1X port returns true; the
	 * same item on an AN200 port reports an error and returns false.
	 */
	final boolean canExportBuffer(Object value,
											PortType port,
											boolean showDialog)
	{
		if (value instanceof Voice)
			return true;
		if (value instanceof Sequence2) {
			if (MidiInterfaceTester.
					synthTypeOf(MidiInterfaceTester.getDeviceType(port)) !=
				SynthType.AN200_SYNTHESIZER) {
				return true;
			}
		}			
		showSelectionError(value, showDialog, "MIDI edit buffer export");
		return false;
	}


	/**
	 * Same rules as canExportBuffer, plus a Song passes, but only when the port's synth is the
	 * AN200. Songs and sequences therefore pass for opposite synth types.
	 */
	final boolean canExportMemory(Object value, PortType port, boolean showDialog)
	{
		if (value instanceof Voice)
			return true;
		if (value instanceof Sequence2) {
			if (MidiInterfaceTester.
					synthTypeOf(MidiInterfaceTester.getDeviceType(port)) !=
				SynthType.AN200_SYNTHESIZER)
			{
				return true;
			}
		}
		else if (value instanceof Song) {
			if (MidiInterfaceTester.
					synthTypeOf(MidiInterfaceTester.getDeviceType(port)) ==
				SynthType.AN200_SYNTHESIZER)
			{
				return true;
			}
		}
		showSelectionError(value, showDialog, "MIDI export");
		return false;
	}


	/**
	 * Same rules as canImportBuffer; only the activity named in the error differs.
	 */
	final boolean canImportMemory(Object value,
											PortType port,
											boolean showDialog)
	{
		if (MidiInterfaceTester.
				synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN1X_SYNTHESIZER) {
			showSelectionError(value, showDialog, "MIDI import");
			return false;
		}
		if (value instanceof Voice || value instanceof Sequence2)
			return true;
		showSelectionError(value, showDialog, "MIDI import");
		return false;
	}


	/**
	 * Maps the shown list and the dragged flavor to one helper check against the row under the
	 * drop. A single-item flavor and a selection flavor are checked by different helpers. Any
	 * flavor the list does not know, a row of -1, or an unknown list returns false.
	 */
	@Override
	protected final boolean canDropFlavor(DataFlavor flavor,
									int selectedRow,
									int location)
	{
		if (selectedRow == -1)
			return false;

		// Voices use the constant Voice.FLAVOR, while the other item classes expose a lowercase
		// flavor field.
		if (((ObjectTableModel) model).getSelection() == TableType.VOICE_TABLE) {
			Voice destination =
				factory.getVoices().getVoice(selectedRow);
			if (flavor.equals(Voice.FLAVOR)) {
				return PatternTransferHandler.canDropInsertion(factory,
															   destination,
															   location);
			}
			if (flavor.equals(An1xVoiceSelection.flavor)) {
				return PatternTransferHandler.canDropAt(factory,
														destination,
														location);
			}
			if (flavor.equals(VoiceEntry.flavor)) {
				return VoiceEdit.canDropVoiceEntry(factory,
												   destination, location);
			}
			if (flavor.equals(DatabaseVoiceSelection.flavor)) {
				return VoiceEdit.fitsVoiceEntry(factory,
												destination, location);
			}
		}
		else if (((ObjectTableModel) model).getSelection() == TableType.SEQUENCE_TABLE) {
			Sequence2 destination =
				factory.getSequencesPart().getSequence(selectedRow);
			// A single dragged Sequence2 is checked with PasteVoices.canDelete against the
			// destination sequence.
			if (flavor.equals(Sequence2.flavor)) {
				return PasteVoices.canDelete(factory, destination);
			}
			if (flavor.equals(An1xSequenceSelection.flavor)) {
				return PasteVoices.canPasteAt(factory, destination, location);
			}
			if (flavor.equals(SequenceDatabaseEntry.flavor)) {
				return VoiceEdit.canDropVoice(factory, destination, location);
			}
			if (flavor.equals(DatabaseSequenceSelection.flavor)) {
				return VoiceEdit.fitsVoice(factory, destination, location);
			}
		}
		else if (((ObjectTableModel) model).getSelection() == TableType.SONG_TABLE) {
			Song destination = factory.getSongs().getSong(selectedRow);
			if (flavor.equals(Song.flavor)) {
				// A single dragged Song is accepted only when PasteSupport.isForeignNode holds for
				// the destination song.
				return PasteSupport.isForeignNode(destination);
			}
			if (flavor.equals(An200SongSelection.flavor)) {
				// A live song selection and a database song selection both go through
				// SongEdit.fitsSong.
				return SongEdit.fitsSong(factory,
										  destination, location);
			}
			if (flavor.equals(SongEntry.flavor)) {
				return SongEdit.canDropSong(factory,
					  destination, location);
			}
			if (flavor.equals(An200DatabaseSongSelection.flavor)) {
				return SongEdit.fitsSong(factory,
										  destination, location);
			}
		}
		return false;
	}


	/**
	 * Works out the move and copy flags for the feedback drawn by Clipboard2. Nothing is redrawn
	 * when the pointer is at Clipboard2.getDragLocation().
	 */
	@Override
	protected final void updateDropFeedback(DropTargetDragEvent event,
											int selectedRow,
											boolean isInsert)
	{
		if (event.getLocation().equals(Clipboard2.getDragLocation())) {
			return;
		}

		// canMove stays false unless the drop action is MOVE and Clipboard2.isDraggedItem(factory)
		// holds. A single-item flavor then needs a destination other than the dragged object,
		// while a selection flavor always allows the move.
		boolean canMove = false;
		boolean needsCopy = false;
		if (((ObjectTableModel) model).getSelection() == TableType.VOICE_TABLE) {
			Voice destination = factory.getVoices().getVoice(selectedRow);
			if (event.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (Clipboard2.isDraggedItem(factory)) {
					// needsCopy is raised only in the voice list, and there for either flavor once
					// the MOVE and dragged-item tests pass.
					needsCopy = true;
					if (event.isDataFlavorSupported(Voice.FLAVOR)) {
						if (destination != Clipboard2.getDraggedData())
							canMove = true;
					}
					else if (event.isDataFlavorSupported(An1xVoiceSelection.flavor)) {
						canMove = true;
					}
				}
			}
		}
		else if (((ObjectTableModel) model).getSelection() == TableType.SEQUENCE_TABLE) {
			Sequence2 destination =
				factory.getSequencesPart().getSequence(selectedRow);
			if (event.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (Clipboard2.isDraggedItem(factory)) {
					if (event.isDataFlavorSupported(Sequence2.flavor)) {
						if (destination != Clipboard2.getDraggedData())
							canMove = true;
					}
					else if (event.isDataFlavorSupported(An1xSequenceSelection.flavor)) {
						canMove = true;
					}
				}
			}
		}
		else if (((ObjectTableModel) model).getSelection() == TableType.SONG_TABLE) {
			Song destination = factory.getSongs().getSong(selectedRow);
			if (event.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (Clipboard2.isDraggedItem(factory)) {
					if (event.isDataFlavorSupported(Song.flavor)) {
						if (destination != Clipboard2.getDraggedData())
							canMove = true;
					}
					else if (event.isDataFlavorSupported(An200SongSelection.flavor)) {
						canMove = true;
					}
				}
			}
		}
		Clipboard2.showTableFeedback(event.getLocation(), this, selectedRow, isInsert, canMove, needsCopy);
	}


	@Override
	protected final BaseNode getItemAt(int rowIndex)
	{
		// Rows map one to one onto model items, with no view-to-model index conversion.
		return model.getItemAt(rowIndex);
	}


	@Override
	public final ItemTableModel getModel2()
	{
		return model;
	}


	/**
	 * Adds one NamedValue for the list on show. Voices get (0, 1, 128), sequences (10, 1, 128) and
	 * songs (13, 1, 10). Only one of the three tests can match for a given selection.
	 */
	@Override
	public final void populateCombo(JComboBox newBox)
	{
		if (super.getModel2().getSelection() == TableType.VOICE_TABLE) {
			NamedValue nv = new NamedValue("Voice", 0, 1, 128);
			newBox.addItem(nv);
		}
		if (super.getModel2().getSelection() == TableType.SEQUENCE_TABLE) {
			NamedValue nv = new NamedValue("Sequence", 10, 1, 128);
			newBox.addItem(nv);
		}
		if (super.getModel2().getSelection() == TableType.SONG_TABLE) {
			NamedValue nv = new NamedValue("Song", 13, 1, 10);
			newBox.addItem(nv);
		}
	}


	@Override
	protected final Action createImportEditBufferAction()
	{
		return new ImportBufferAction(this);
	}


	@Override
	protected final Action createImportMemoryAction()
	{
		return new ImportMemoryAction(this);
	}


	@Override
	protected final Action createDeleteAction()
	{
		// Delete, Insert and Initialise use the same action classes that the popup menu attaches
		// to its matching entries.
		return new ClearSelectionAction(this);
	}


	@Override
	protected final Action createExportEditBufferAction()
	{
		return new ExportBufferAction(this);
	}


	@Override
	protected final Action createExportMemoryAction()
	{
		return new ExportMemoryAction(this);
	}


	@Override
	protected final Action createInsertAction()
	{
		return new ReplaceAction(this);
	}


	@Override
	protected final Action createInitialiseAction()
	{
		return new SelectionAction(this);
	}


	@Override
	protected final Action createReferencesAction()
	{
		// No references action is supplied here; the popup adds its own ShowReferencesAction entry
		// when that fits.
		return null;
	}


	/**
	 * Returns false silently for no selection and true for exactly one row. For two or more rows
	 * it shows an error dialog naming the behaviour, then returns false.
	 */
	private boolean requireSingleSelection(String behaviour)
	{
		switch (getSelectedRowCount()) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			JOptionPane.showMessageDialog(
					context,
					"Only one object can be selected when " + behaviour,
					"an1x.Factory", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}


	/**
	 * The paste runs in a PasteTask, so true is returned as soon as the task starts and does not
	 * say whether the paste succeeded.
	 */
	@Override
	protected final boolean importTransfer(Transferable transferable,
											int location)
	{
		Clipboard2.repaintDirty(this);
		PasteTask task =
			new PasteTask(this, context.getMainWindow(),
								location, transferable);
		task.start();
		return true;
	}


	/**
	 * Only a VoiceCollection destination gets an extra edit, built by
	 * PatternTransferHandler.addSortEdit from the sort's targets and the destination's children.
	 * Any other destination adds nothing beyond the sort itself.
	 */
	private void recordEdit(SortEdit edit,
							BaseNode destination,
							CompoundEdit2 ce)
	{
		if (destination instanceof VoiceCollection) {
			PatternTransferHandler.addSortEdit(factory,
					edit.getTargets(),
					destination.getChildArray(),
					ce);
		}
	}


	/**
	 * Handles only single clicks on model column 1 (sort by category, key 1) or model column 2
	 * (sort by name, key 0). Other columns, including column 0, return without sorting. Example: a
	 * click on column 1 in the voice list builds SortEdit(voices, 1) inside a compound named "sort
	 * Voices by Category".
	 */
	@Override
	protected final void handleClick(MouseEvent evt)
	{
		TableColumnModel colModel = getColumnModel();
		int MVCIndex =
			convertColumnIndexToModel(colModel.getColumnIndexAtX(evt.getX()));
		if (evt.getClickCount() == 1 && MVCIndex != -1) {
			String what = null;
			int column = 0; // sort key: 1 sorts by category, 0 by name
			switch (MVCIndex) {
			case 1:
				column = 1;
				what = "Category";
				break;
			case 2:
				column = 0;
				what = "Name";
				break;
			default:
				return;
			}
			String in = null;
			LeafNode destination = null;
			if (((ObjectTableModel) model).getSelection() == TableType.VOICE_TABLE) {
				in = "sort Voices by " + what;
				destination = factory.getVoices();
			}
			else if (((ObjectTableModel) model).getSelection() == TableType.SEQUENCE_TABLE) {
				in = "sort Sequences by " + what;
				destination = factory.getSequencesPart();
			}
			else {
				in = "sort Songs by " + what;
				destination = factory.getSongs();
			}

			CompoundEdit2 ce = new CompoundEdit2(in);
			SortEdit sortEdit;
			if (((ObjectTableModel) model).getSelection() == TableType.VOICE_TABLE) {
				sortEdit = new SortEdit(factory.getVoices(), column);
			}
			else if (((ObjectTableModel) model).getSelection() == TableType.SEQUENCE_TABLE) {
				sortEdit = new SortEdit(factory.getSequencesPart(), column);
			}
			else {
				sortEdit = new SortEdit(factory.getSongs(), column);
			}
			// The sort is applied through redo before it joins the compound. ce.end closes the
			// compound before posting, so one undo reverts the sort together with any edit that
			// recordEdit added.
			sortEdit.redo();
			ce.addEdit(sortEdit);
			recordEdit(sortEdit, destination, ce);
			ce.end();
			undoSupport.postEdit(ce);
		}
	}

	
	/**
	 * Context entries appear only when the click lands on a selected row. Every check uses the
	 * item of the first selected row, even when several rows are selected. The view-switch entries
	 * are added whether or not a row was hit.
	 */
	@Override
	public final JPopupMenu createPopupMenu(MouseEvent e)
	{
		ObjectTableModel m = (ObjectTableModel) model;

		JPopupMenu popup = new JPopupMenu();
		if (isRowSelectedAt(e)) {
			JMenuItem mi;

			BaseNode object = getItemAt(getSelectedRows()[0]);
			mi = new JMenuItem("Initialise");
			mi.addActionListener(new SelectionAction(this));
			popup.add(mi);
			mi = new JMenuItem("Insert");
			mi.addActionListener(new ReplaceAction(this));
			popup.add(mi);
			mi = new JMenuItem("Delete");
			mi.addActionListener(new ClearSelectionAction(this));
			popup.add(mi);
			
			if (((ObjectTableModel) model).getSelection() == TableType.VOICE_TABLE) {
				popup.addSeparator();
				mi = new JMenuItem("Sort by Name");
				mi.addActionListener(new SortByNameAction(this));
				popup.add(mi);
				mi = new JMenuItem("Sort by Category");
				mi.addActionListener(new SortByCategoryAction(this));
				popup.add(mi);
			}
			
			// The secondary labels always end in " (S)", while the primary labels get " (P)" only
			// when a secondary device is enabled.
			if (Settings.midiEnabled) {
				String label = "Import from ";
				String sLabel = label +
					MidiInterfaceTester.deviceName(Settings.secondaryDeviceType) + " (S)";
				label += MidiInterfaceTester.deviceName(Settings.primaryDeviceType);
				String exportLabel = "Export to ";
				String exportSLabel = exportLabel +
					MidiInterfaceTester.deviceName(Settings.secondaryDeviceType) + " (S)";
				exportLabel +=
					MidiInterfaceTester.deviceName(Settings.primaryDeviceType);
				if (Settings.secondaryDeviceEnabled) {
					label += " (P)";
					exportLabel += " (P)";
				}
				// An export entry adds its own separator only when the matching import entry was
				// not added, so each import/export pair sits under one separator.
				if (canImportMemory(object, PortType.PRIMARY, false)) {
					popup.addSeparator();
					mi = new JMenuItem(label + " Memory");
					mi.addActionListener(new ImportMemoryAction(this));
					mi.putClientProperty("Port", PortType.PRIMARY);
					popup.add(mi);
				}
				if (AppOptions.isExportEnabled()) {
					if (canExportMemory(object, PortType.PRIMARY, false)) {
						if (!canImportMemory(object, PortType.PRIMARY, false))
							popup.addSeparator();
						mi = new JMenuItem(exportLabel + " Memory");
						mi.addActionListener(new ExportMemoryAction(this));
						mi.putClientProperty("Port", PortType.PRIMARY);
						popup.add(mi);
					}
				}
				// Edit-buffer entries need exactly one selected row, while memory entries are
				// offered for any selection.
				if (getSelectedRowCount() == 1) {
					if (canImportBuffer(object, PortType.PRIMARY, false)) {
						popup.addSeparator();
						mi = new JMenuItem(label + " Edit Buffer");
						mi.addActionListener(new ImportBufferAction(this));
						mi.putClientProperty("Port", PortType.PRIMARY);
						popup.add(mi);
					}
					if (AppOptions.isExportEnabled()) {
						if (canExportBuffer(object, PortType.PRIMARY, false)) {
							if (!canImportBuffer(object, PortType.PRIMARY, false))
								popup.addSeparator();
							mi = new JMenuItem(exportLabel + " Edit Buffer");
							mi.addActionListener(new ExportBufferAction(this));
							mi.putClientProperty("Port", PortType.PRIMARY);
							popup.add(mi);
						}
					}
				}

				// Secondary-port entries repeat the primary checks, with PortType.SECONDARY stored
				// under the "Port" client property.
				if (Settings.secondaryDeviceEnabled) {
					if (canImportMemory(object, PortType.SECONDARY, false)) {
						popup.addSeparator();
						mi = new JMenuItem(sLabel + " Memory");
						mi.addActionListener(new ImportMemoryAction(this));
						mi.putClientProperty("Port", PortType.SECONDARY);
						popup.add(mi);
					}
					if (AppOptions.isExportEnabled()) {
						if (canExportMemory(object, PortType.SECONDARY, false)) {
							if (!canImportMemory(object, PortType.SECONDARY, false))
								popup.addSeparator();
							mi = new JMenuItem(exportSLabel + " Memory");
							mi.addActionListener(new ExportMemoryAction(this));
							mi.putClientProperty("Port", PortType.SECONDARY);
							popup.add(mi);
						}
					}

					if (getSelectedRowCount() == 1) {
						if (canImportBuffer(object, PortType.SECONDARY, false)) {
							popup.addSeparator();
							mi = new JMenuItem(sLabel + " Edit Buffer");
							mi.addActionListener(new ImportBufferAction(this));
							mi.putClientProperty("Port", PortType.SECONDARY);
							popup.add(mi);
						}
						if (AppOptions.isExportEnabled()) {
							if (canExportBuffer(object, PortType.SECONDARY, false)) {
								if (!canImportBuffer(object, PortType.SECONDARY, false))
									popup.addSeparator();
								mi = new JMenuItem(exportSLabel + " Edit Buffer");
								mi.addActionListener(new ExportBufferAction(this));
								mi.putClientProperty("Port", PortType.SECONDARY);
								popup.add(mi);
							}
						}
					}
				}
			}

			String what = "List References";
			boolean canList = object instanceof Voice || object instanceof Sequence2;
			// showError is false here, so no dialog appears; an unsupported item simply gets no
			// entry.
			if (!canList)
				showSelectionError(object, false, what);
			if (canList) {
				if (getSelectedRowCount() == 1) {
					// Even for a single Voice or Sequence2, the entry appears only when
					// factory.fireNodeChanged(object) returns true.
					if (factory.fireNodeChanged(object)) {
						popup.addSeparator();
						mi = new JMenuItem(what + " ...");
						mi.addActionListener(new ShowReferencesAction(this));
						popup.add(mi);
					}
				}
			}

			what = "List Referenced Sequences";
			if (object instanceof Voice) {
				if (getSelectedRowCount() == 1) {
					Voice v = (Voice)object;
					Arpeggiator ps = v.getModulation();
					// Offered only when the arpeggiator's getEnabled() is 1 and its
					// getSequenceMode() is above 2. Example: mode 3 adds the entry, mode 2 does
					// not.
					if (ps.getEnabled() == 1) {
						if (ps.getSequenceMode() > 2) {
							popup.addSeparator();
							mi = new JMenuItem(what + " ...");
							mi.addActionListener(new ListReferencedSequencesAction(this));
							popup.add(mi);
						}
					}
				}
			}

			if (AppOptions.isLibraryEnabled()) {
				what = "Add to Library";
				boolean canAdd = object instanceof Voice || object instanceof Sequence2 ||
					object instanceof Song;
				if (!canAdd)
					showSelectionError(object, false, what);
				if (canAdd) {
						popup.addSeparator();
						mi = new JMenuItem(what);
						mi.addActionListener(new AddToLibraryAction(this));
						popup.add(mi);
				}
			}

			// Cut, Copy and Paste send TransferHandler's standard action names as commands through
			// keyDispatcher, so they run the same path as the keyboard shortcuts. Each item is
			// enabled only when canCut, canCopy or canPaste allows it.
			popup.addSeparator();
			final String cut = "Cut", copy = "Copy", paste = "Paste";
			mi = new JMenuItem(cut);
			mi.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
			mi.addActionListener(keyDispatcher);
			mi.setEnabled(canCut());
			popup.add(mi);
			mi = new JMenuItem(copy);
			mi.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
			mi.addActionListener(keyDispatcher);
			mi.setEnabled(canCopy());
			popup.add(mi);
			mi = new JMenuItem(paste);
			mi.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
			mi.addActionListener(keyDispatcher);
			mi.setEnabled(canPaste());			
			popup.add(mi);
		}

		// One radio item is added per table type, each carrying its TableType under "ViewNumber",
		// and the item at getTableTypeIndex is checked. The separator is added only when context
		// entries are present above it.
		if (m.getTableTypeCount() > 1) {
			if (isRowSelectedAt(e)) {
				popup.addSeparator();
			}
			TableType[] views = m.getTableTypes();
			for (int i = 0; i < m.getTableTypeCount(); i++) {
				JRadioButtonMenuItem r = new JRadioButtonMenuItem("Show " +
																views[i].toString());
				r.putClientProperty("ViewNumber", views[i]);
				r.addActionListener(new ViewSwitchListener(this));
				if (i == m.getTableTypeIndex()) {
					r.setSelected(true);
				}

				popup.add(r);
			}
		}

		return popup;
	}


	@Override
	protected final TableTransferHandler createTransferHandler()
	{
		return new TableTransferHandler(this, context, this);
	}


	/**
	 * The value is cast to BaseNode for its label, so callers must pass a BaseNode whenever
	 * showError can be true.
	 */
	private void showSelectionError(Object value, boolean showError, String activity)
	{
		if (showError)
			JOptionPane.showMessageDialog(context,
				  ((BaseNode)value).getLabel() + "(s) cannot be selected for " + activity,
				  "an1x.Factory", JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * Selects row getSortOrder() - 1 and scrolls to the row above it. Example: sort order 5
	 * selects row 4 and scrolls to row 3. The method returns true in every case.
	 */
	@Override
	public final boolean onSortChanged()
	{
		int select = SearchManager.getSortOrder() - 1;
		changeSelection(select, 0, false, false);
		scrollToRow(select - 1);

		return true;
	}


	/**
	 * A header-row UPDATE over all columns means the table structure changed and the columns were
	 * rebuilt, so the editors and renderers set on the old columns are lost and must be installed
	 * again.
	 */
	@Override
	public final void tableChanged(TableModelEvent e)
	{
		super.tableChanged(e);

		if (e.getType() == TableModelEvent.UPDATE && 
			e.getColumn() == TableModelEvent.ALL_COLUMNS &&
			e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			// With no columns the getColumn calls would fail, so setup is skipped.
			if (getModel().getColumnCount() != 0) {
				TableColumn col =
					getColumnModel().getColumn(0);
				col.setCellRenderer(new SequenceCellRenderer(this));
		
				if (((ObjectTableModel)model).getSelection() ==
					TableType.VOICE_TABLE)
				{
					// In the voice list, column 1 edits the category through a combo of
					// VoiceCategories names 0 to count - 1, and the name moves to column 2. In the
					// other lists the name is column 1.
					col = getColumnModel().getColumn(1);
					JComboBox catBox = new JComboBox();
					for (int i = 0; i < VoiceCategories.count; i++) {
						catBox.addItem(VoiceCategories.nameOf(i));
					}
					col.setCellEditor(new DefaultCellEditor(catBox));

					SequenceCellRenderer lcr = new SequenceCellRenderer(this);
					lcr.setToolTipText("Click to change the Category");
					col.setCellRenderer(lcr);
					col = getColumnModel().getColumn(2);
				}
				else col = getColumnModel().getColumn(1);

				// Name length limit: 11 characters for sequences, 10 for voices and 100 for any
				// other list.
				int maxChar = 100;
				if (((ObjectTableModel)model).getSelection() ==
					TableType.SEQUENCE_TABLE)
				{
					maxChar = 11;
				}
				else if (((ObjectTableModel)model).getSelection() ==
					TableType.VOICE_TABLE)
				{
					maxChar = 10;
				}

				LimitedTextField ltf =
					new LimitedTextField(maxChar);
					col.setCellEditor(new DefaultCellEditor(ltf));
				
				SequenceCellRenderer lcr = new SequenceCellRenderer(this);
				lcr.setToolTipText("Click to edit the Name");
				col.setCellRenderer(lcr);
			}
		}
	}


	/**
	 * Alt picks the secondary port instead of the primary one. A double-click sends the item to
	 * the edit buffer, and a triple-click opens the MIDI router dialog. Both need canExportBuffer
	 * to pass, checked silently. AWT reports a triple-click after a click with count 2, so the
	 * item is also sent once before the dialog opens.
	 */
	@Override
	public final void mouseClicked(MouseEvent e)
	{
		JTable aTable_ = (JTable) e.getSource();
		Point aPoint = e.getPoint();
		int aRow = aTable_.rowAtPoint(aPoint);
		int row = -1;
		if (aRow != -1) {
			row = aRow;
			BaseNode o = model.getItemAt(row);
			if (o != null) {				
				PortType port = PortType.PRIMARY;
				if ((e.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0)
					port = PortType.SECONDARY;
				
				if (canExportBuffer(o, port, false)) {				
					if (e.getClickCount() == 2)
						activateItem(o, port);
					if (e.getClickCount() == 3)
						activateSelection(port);
				}	
			}
		}
	}


	/**
	 * The current selection is not used; only the port is passed to the dialog.
	 */
	@Override
	public final void activateSelection(PortType port)
	{
		MidiRouterDialog d = new MidiRouterDialog();
		d.show(context.getMainWindow(), port);
	}

}
