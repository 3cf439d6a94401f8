/*
 * Swing table that lists one kind of library entry at a time (voices, sequences, songs, files or
 * authors), chosen by the ItemTableModel's current view. That view decides which drop flavors are
 * accepted, which popup items appear, which column editors and renderers are installed after a
 * structure change, and which column is searched. Entries are sent to MIDI ports by double clicks,
 * by auto-export on selection and by menu actions, with ports opened and closed around each
 * export. Drops run through DropTask in the background, and the menu actions are built with a
 * reference back to this table.
 */
package welveRio.browser;

import app.database.AnLibrary;
import app.database.SequenceDatabaseEntry;
import app.database.VoiceEntry;
import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.song.Song;
import welveRio.selection.An1xSequenceSelection;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200SongSelection;
import common.AppLog;
import common.AppOptions;
import common.ChildWindow;
import common.Clipboard2;
import common.FilteredView;
import common.LimitedTextField;
import common.RatingCellRenderer;
import common.RatingCellRenderer2;
import common.SearchManager;
import common.VoiceCategories;
import common.tree.BaseNode;
import common.tree.Settings;
import common.tree.TableTransferHandler;
import common.tree.TableType;
import common.database.DatabaseEntry;
import common.database.SearchableSortedTable;
import common.midi.MidiManager;
import common.midi.PortType;
import sysex.MidiInterfaceTester;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.undo.UndoableEditSupport;

public final class ObjectTable2 extends SearchableSortedTable implements ListSelectionListener
{
	/**
	 * Package-visible so that the renderers, actions and transfer handler can reach the library.
	 * It stays null until the constructor body runs, which is why setupAuthorColumn checks it.
	 */
	AnLibrary library;
	
	@Override
	protected final void activateItem(BaseNode item, PortType port)
	{
		// The entry exported is the one at the selected row, mapped to model order by getItemAt,
		// not the item argument. Voices go through the library instance and sequences through a
		// static call. Other entry types open and close the port without sending anything.
		DatabaseEntry entry = (DatabaseEntry)getItemAt(getSelectedRow());
	
			try
			{
				// The finally block closes the port even when the export throws. Exceptions are
				// only logged, so the caller never sees a failure.
				MidiManager.openPorts(port);
				if (entry instanceof VoiceEntry)
					library.exportSong((Voice)entry.getCategory(), port);
				else if (entry instanceof SequenceDatabaseEntry)
					AnLibrary.exportSequence((Sequence2)entry.getCategory(), port);
			}
			catch (Exception ex)
			{
				AppLog.error("Application Error", ex);
			}
			finally
			{
				MidiManager.closePorts(port);
			}
	}
	
	public ObjectTable2(AnLibrary library, FilteredView view, UndoableEditSupport undoSupport, FocusListener listener, ChildWindow context)
	{
		// The model is built from the same library and undo support that this table uses.
		super(new ItemTableModel(library, undoSupport), view, undoSupport, listener, context);
		this.library = library;
	}
	
	/**
	 * Returns true only for exactly one selected row. With no rows it returns false silently; with
	 * several it shows an error naming the action.
	 */
	private boolean requireSingleSelection(String action)
	{
		if (getSelectedRowCount() == 0)
			return false;
		else if (getSelectedRowCount() == 1)
			return true;
		JOptionPane.showMessageDialog(context, "Only one object can be selected when "+action, "an.Factory", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	@Override
	protected final boolean canDropFlavor(DataFlavor flavor, int row, int action)
	{
		// Only copy drops onto an existing row are accepted, and only the single-item and
		// selection flavors of the view's own kind. File and author views accept nothing.
		boolean result = false;

		if (action != TransferHandler.COPY)
			return false;

		if (row == -1)
			return false;
	
		switch (((ItemTableModel)model).getSelection())
		{
			case VOICE_TABLE:
				if (flavor.equals(Voice.FLAVOR))
					result = true;
				else if (flavor.equals(An1xVoiceSelection.flavor))
					result = true;
				break;
			case SEQUENCE_TABLE:
				if (flavor.equals(Sequence2.flavor))
					result = true;
				else if (flavor.equals(An1xSequenceSelection.flavor))
					result = true;
				break;
			case SONG_TABLE:
				if (flavor.equals(Song.flavor))
					result = true;
				else if (flavor.equals(An200SongSelection.flavor))
					result = true;
				break;
		}

		return result;
	}

	@Override
	protected final void handleClick(MouseEvent e)
	{
	}
	
	@Override
	public final JPopupMenu createPopupMenu(MouseEvent point)
	{
		// Builds a new menu on each call. Its sections depend on the current view and on whether
		// the clicked row is selected; the view switcher is appended whenever the model offers
		// more than one view.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item;
		TableType selection;

		if ((selection = ((ItemTableModel)model).getSelection()) == TableType.AUTHOR_TABLE)
		{
			// The author view offers New Author even when the click is not on a selected row.
			item = new JMenuItem("New Author...");
			item.addActionListener(new NewAuthorAction(this));
			menu.add(item);
			if (isRowSelectedAt(point) == false)
				menu.addSeparator();
		}

		if (isRowSelectedAt(point))
		{
			if (getSelectedRowCount() == 1)
			{
				if (selection == TableType.FILE_TABLE)
				{
					item = new JMenuItem("Extract File");
					item.addActionListener(new ExtractFileAction(this));
					menu.add(item);
					if (isRowSelectedAt(point) == false)
						menu.addSeparator();
				}
			}
			else
			{
				// The bulk edit items appear only when more than one row is selected.
				item = new JMenuItem("Edit Category...");
				item.addActionListener(new EditCategoryAction(this));
				menu.add(item);

				item = new JMenuItem("Edit Rating...");
				item.addActionListener(new EditRatingAction(this));
				menu.add(item);

				item = new JMenuItem("Edit Comment...");
				item.addActionListener(new EditCommentAction(this));
				menu.add(item);

				item = new JMenuItem("Edit Author...");
				item.addActionListener(new EditAuthorAction(this));
				menu.add(item);
				
				menu.addSeparator();
			}

			// Delete is offered in every view except files.
			if (selection!=TableType.FILE_TABLE)
			{
				item = new JMenuItem("Delete");
				item.addActionListener(new DeleteAction2(this));
				menu.add(item);
			}

			// Labels come from the configured device types. The (P) suffix is added only when a
			// secondary device is enabled, and the secondary label is used only in that case.
			String port1 = "Export to " + MidiInterfaceTester.deviceName(Settings.primaryDeviceType);
			String port2 = "Export to " + MidiInterfaceTester.deviceName(Settings.secondaryDeviceType) + " (S)";

			if (Settings.secondaryDeviceEnabled)
			{
				port1 += " (P)";
			}

			// Edit buffer export needs the voice view, the edit buffer option enabled and exactly
			// one selected row. Each item stores its target port in the "Port" client property.
			if (selection == TableType.VOICE_TABLE && AppOptions.isEditBufferEnabled() && getSelectedRowCount() == 1)
			{
				menu.addSeparator();
				item = new JMenuItem(port1 + " Edit Buffer");
				item.addActionListener(new EditBufferAction(this));
				item.putClientProperty("Port", PortType.PRIMARY);
				menu.add(item);
				
				if (Settings.secondaryDeviceEnabled)
				{
					menu.addSeparator();
					item = new JMenuItem(port2 + " Edit Buffer");
					item.addActionListener(new EditBufferAction(this));
					item.putClientProperty("Port", PortType.SECONDARY);
					menu.add(item);
				}
			}

			// The first selected row decides whether reference listing is possible, and only voice
			// and sequence entries qualify. Passing false to warnCannotSelect shows no dialog.
			BaseNode connection = getItemAt(getSelectedRow());
			boolean activate = false;
			
			if (connection instanceof VoiceEntry || connection instanceof SequenceDatabaseEntry)
			{
				activate = true;
			}
			else
			{
				warnCannotSelect(connection, false, "listing references");
			}

			
			// List References appears only for a single selected voice or sequence for which
			// AnLibrary.fireNodeChanged returns true.
			if (activate && getSelectedRowCount()==1 && AnLibrary.fireNodeChanged(connection))
			{
				menu.addSeparator();
				item = new JMenuItem("List References ...");
				item.addActionListener(new ListReferencesAction(this));
				menu.add(item);
			}

			// File usage listing needs a single selected row outside the file and author views.
			// Its separator is skipped when fireNodeChanged is true, the case in which List
			// References may already have added one.
			if (getSelectedRowCount()==1 && selection != TableType.FILE_TABLE && selection != TableType.AUTHOR_TABLE)
			{
				if (AnLibrary.fireNodeChanged(connection) == false)
					menu.addSeparator();
				item = new JMenuItem("List File Usage ...");
				item.addActionListener(new ListFileUsageAction(this));
				menu.add(item);
			}
			
			menu.addSeparator();
			item = new JMenuItem("Cut");
			// Cut, Copy and Paste are dispatched through keyDispatcher, using the standard
			// TransferHandler action names as commands. Their enabled state follows canCopy and
			// canPaste.
			item.setActionCommand((String)TransferHandler.getCutAction().getValue(Action.NAME));
			item.addActionListener(keyDispatcher);
			item.setEnabled(canCopy());
			menu.add(item);

			item = new JMenuItem("Copy");
			item.setActionCommand((String)TransferHandler.getCopyAction().getValue(Action.NAME));
			item.addActionListener(keyDispatcher);
			item.setEnabled(canCopy());
			menu.add(item);
			
			item = new JMenuItem("Paste");
			item.setActionCommand((String)TransferHandler.getPasteAction().getValue(Action.NAME));
			item.addActionListener(keyDispatcher);
			item.setEnabled(canPaste());
			menu.add(item);


		}

		if (((ItemTableModel)model).getTableTypeCount() > 1)
		{
			if (isRowSelectedAt(point) && menu.getComponentCount() != 0)
				menu.addSeparator();
	
			// Each view the model offers becomes a radio item that stores its TableType under
			// "ViewNumber" for ViewModeListener. The item at the model's current index is checked.
			TableType[] names = ((ItemTableModel)model).getTableTypes();
			JRadioButtonMenuItem radioButton;
			for (int i = 0; i < names.length; i++)
			{
				radioButton = new JRadioButtonMenuItem("Show "+names[i].toString());
				radioButton.putClientProperty("ViewNumber", names[i]);
				radioButton.addActionListener(new ViewModeListener(this));
				if (i == ((ItemTableModel)model).indexOfTableType())
					radioButton.setSelected(true);
				menu.add(radioButton);
			}
		}
		
		return menu;
	}

	@Override
	protected final TableTransferHandler createTransferHandler()
	{
		// The table is passed both as the typed table and as the generic ItemTable.
		return new ObjectTransferHandler(this, context, this);
	}

	@Override
	protected final Action createDeleteAction()
	{
		return new DeleteAction2(this);
	}

	@Override
	protected final Action createExportEditBufferAction()
	{
		return new EditBufferAction(this);
	}

	@Override
	protected final Action createInsertAction()
	{
		// No insert, initialise, edit buffer import or memory import/export actions are provided
		// for this table, so null is returned here and by the following factory methods.
		return null;
	}

	@Override
	protected final Action createInitialiseAction()
	{
		return null;
	}

	@Override
	protected final Action createImportEditBufferAction()
	{
		return null;
	}

	@Override
	protected final Action createExportMemoryAction()
	{
		return null;
	}

	@Override
	protected final Action createImportMemoryAction()
	{
		return null;
	}
	
	@Override
	protected final Action createReferencesAction()
	{
		return new ListReferencesAction(this);
	}
	
	@Override
	protected final BaseNode getItemAt(int index)
	{
		// Converts the view row to a model row before the lookup, so sorting does not change which
		// entry is returned.
		return model.getItemAt(toModelRow(index));
	}
	
	@Override
	public final boolean onSortChanged()
	{
		// The sort order from SearchManager is decremented and used as the row to select, and the
		// scroll target is one row above that. For example, an order of 5 selects row 4 and
		// scrolls to row 3.
		int order = SearchManager.getSortOrder();
		order--;
		changeSelection(order, 0, false, false);
		scrollToRow(order - 1);
		return true;
	}
	
	@Override
	protected final boolean importTransfer(Transferable data, int row)
	{
		// The table claims the clipboard before the drop starts, and DropTask claims it again when
		// it finishes. The import runs in the background, so the drop is reported as accepted at
		// once, whatever the import's outcome.
		Clipboard2.claim(this);
		DropTask task;
		task = new DropTask(this, context.getMainWindow(), data);
		task.start();
		return true;
	}

	@Override
	protected final void updateDropFeedback(DropTargetDragEvent event, int dropAction, boolean multipleItems)
	{
		Point point = event.getLocation();

		// Feedback is redrawn only when the pointer has moved away from the last drag location.
		if (point.equals(Clipboard2.getDragLocation()))
			return;
		
		Clipboard2.showTableFeedbackFull(point, this, 0, multipleItems, false, false, false);
	}

	private static void setupRatingColumn(TableColumn column)
	{
		JComboBox comboBox = new JComboBox();
		// The rating editor offers the values 0 to 5.
		for (int i = 0; i < 6; i++)
			comboBox.addItem(i);
		comboBox.setRenderer(new RatingCellRenderer2());
		column.setCellEditor(new DefaultCellEditor(comboBox));
		column.setCellRenderer(new RatingCellRenderer());
	}

	private void setupAuthorColumn(TableColumn column)
	{
		if (library != null)
		{
			JComboBox field = new JComboBox();
			
			// Author choices are the texts of the author table's children at the moment the
			// columns are set up. Authors added later appear only after the next structure change
			// rebuilds the editors.
			for (int i = 0; i < library.getAuthorTable().getChildCount(); i++)
				field.addItem(library.getAuthorTable().getChild(i).getText());
			
			column.setCellEditor(new DefaultCellEditor(field));
			HighlightRenderer renderer = new HighlightRenderer(this);
			renderer.setToolTipText("Click to change the Author");
			column.setCellRenderer(renderer);
		}
	}

	private void setupHighlightColumn(TableColumn column)
	{
		column.setCellRenderer(new HighlightRenderer(this));
	}

	@Override
	public final void populateCombo(JComboBox comboBox)
	{
	}
	
	private void setupNameColumn(TableColumn column)
	{
		// The name editor limits input to 50, and the comment editor below limits it to 100.
		LimitedTextField field = new LimitedTextField(50);
		column.setCellEditor(new DefaultCellEditor(field));
		HighlightRenderer renderer = new HighlightRenderer(this);
		renderer.setToolTipText("Click to edit the Name");
		column.setCellRenderer(renderer);
	}

	private void setupCommentColumn(TableColumn column)
	{
		LimitedTextField field = new LimitedTextField(100);
		column.setCellEditor(new DefaultCellEditor(field));
		HighlightRenderer renderer = new HighlightRenderer(this);
		renderer.setToolTipText("Click to edit the Comment");
		column.setCellRenderer(renderer);
	}


	@Override
	public final void tableChanged(TableModelEvent event)
	{
		super.tableChanged(event);
		
		// Every model change shows the auto-export control of the filtered view, when one exists.
		if (filteredView != null)
			filteredView.setAutoExportVisible(true);

		// a structure change: the columns were rebuilt and need their editors and renderers again
		if (event.getType() == TableModelEvent.UPDATE && event.getColumn() == TableModelEvent.ALL_COLUMNS && event.getFirstRow() ==
				TableModelEvent.HEADER_ROW && getModel().getColumnCount() != 0)
		{
			// Column indexes are fixed per view. Voices expect seven columns with the category
			// combo first, sequences and songs share a five-column layout, files use five with a
			// plainly highlighted first column, and authors use three.
			switch (((ItemTableModel)model).getSelection())
			{
				case VOICE_TABLE:
				{
					JComboBox field = new JComboBox();

					// Category choices are the VoiceCategories names in index order.
					for (int i = 0; i < VoiceCategories.count; i++)
						field.addItem(VoiceCategories.nameOf(i));
					getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(field));
					HighlightRenderer renderer = new HighlightRenderer(this);
					renderer.setToolTipText("Click to change the Category");
					getColumnModel().getColumn(0).setCellRenderer(renderer);

					setupNameColumn(getColumnModel().getColumn(1));
					setupHighlightColumn(getColumnModel().getColumn(2));
					setupRatingColumn(getColumnModel().getColumn(3));
					setupCommentColumn(getColumnModel().getColumn(4));
					setupAuthorColumn(getColumnModel().getColumn(5));
					setupHighlightColumn(getColumnModel().getColumn(6));
					break;
				}

				case SEQUENCE_TABLE:
				case SONG_TABLE:

					setupNameColumn(getColumnModel().getColumn(0));
					setupRatingColumn(getColumnModel().getColumn(1));
					setupCommentColumn(getColumnModel().getColumn(2));
					setupAuthorColumn(getColumnModel().getColumn(3));
					setupHighlightColumn(getColumnModel().getColumn(4));
					break;
				case FILE_TABLE:
					setupHighlightColumn(getColumnModel().getColumn(0));
					setupRatingColumn(getColumnModel().getColumn(1));
					setupCommentColumn(getColumnModel().getColumn(2));
					setupAuthorColumn(getColumnModel().getColumn(3));
					setupHighlightColumn(getColumnModel().getColumn(4));
					break;
				case AUTHOR_TABLE:
					setupNameColumn(getColumnModel().getColumn(0));
					setupRatingColumn(getColumnModel().getColumn(1));
					setupCommentColumn(getColumnModel().getColumn(2));
					break;
			}
		}
	}

	@Override
	protected final boolean canActivateItem(Object item, PortType port, boolean showError)
	{
		// Only voice and sequence entries can be sent to a port. Any other item fails, and a
		// warning is shown only when showError is set.
		if (item instanceof VoiceEntry)
			return true;
		else if (item instanceof SequenceDatabaseEntry)
			return true;

		warnCannotSelect(item, showError, "MIDI edit buffer import/export");
		return false;
	}

	private void warnCannotSelect(Object item, boolean showError, String feature)
	{
		if (showError)
			JOptionPane.showMessageDialog(context, ((BaseNode)item).getLabel()+"(s) cannot be selected for " +  feature, "sy.Factory", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	protected final int getSearchColumn()
	{
		// Returns 1 for voices, whose first column is the category editor, and 0 for every other
		// view.
		switch (((ItemTableModel)model).getSelection())
		{
			case VOICE_TABLE:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Remembers the last single selected row, so auto-export fires once per change of row rather
	 * than on every selection event for the same row.
	 */
	private int lastSelectedRow = -1;

	@Override
	public final void valueChanged(ListSelectionEvent event)
	{
		super.valueChanged(event);
		if (getSelectedRowCount() == 1)
		{
			if (lastSelectedRow != getSelectedRow())
			{
				lastSelectedRow = getSelectedRow();
				if (filteredView.isAutoExportSelected())
				{
					// Auto-export passes the voice at the selected index to activateItem on the
					// primary port.
					BaseNode url = library.getVoices().getVoiceAt(getSelectedRowIndex());
					activateItem(url, PortType.PRIMARY);
				}
			}
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		int row;
		JTable table = (JTable)e.getSource();
		Point point = e.getPoint();
		
		// Only clicks on a row count, and only in the voice view. The voice used is the selected
		// one, not the row under the pointer.
		if ((row = table.rowAtPoint(point)) != -1)
		{
			PortType port;
			
			// Alt-click targets the secondary port
			if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == 0)
				port = PortType.PRIMARY;
			else
				port = PortType.SECONDARY;

			if (((ItemTableModel)model).getSelection() == TableType.VOICE_TABLE)
			{
				VoiceEntry url = library.getVoices().getVoiceAt(getSelectedRowIndex());
				
				if (e.getClickCount() == 2)
					activateItem(url, port);
				
				// A triple click first delivers a click event with count two, so the voice is
				// exported before the router dialog opens.
				if (e.getClickCount() == 3)
				{
					if (port != null)
						activateSelection(port);
				}
			}
		}
	}
	
	@Override
	public final void activateSelection(PortType port)
	{
		// A new router dialog is opened over the main window on each call, for the given port.
		MidiRouterDialog dialog = new MidiRouterDialog();
		dialog.show(context.getMainWindow(), port);
	}
}
