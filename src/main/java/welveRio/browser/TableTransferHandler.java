/*
 * Drag-and-drop and clipboard support for the browser table. It accepts voice, sequence and song
 * data both as single items and as selections, from the synth and database sides alike. It exports
 * the current rows as one node or as a selection object, depending on how many rows are chosen.
 * After a cut, the rows are removed through a ClearSelectionAction.
 */
package welveRio.browser;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import welveRio.selection.An1xSequenceSelection;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200DatabaseSongSelection;
import welveRio.selection.An200SongSelection;
import welveRio.selection.DatabaseSequenceSelection;
import welveRio.selection.DatabaseVoiceSelection;
import common.tree.BaseNode;
import common.tree.ItemTable;
import common.tree.TableType;
import app.database.SequenceDatabaseEntry;
import app.database.SongEntry;
import app.database.VoiceEntry;
import app.song.Song;
import app.sequence.Sequence2;
import an1x.patch.Voice;

public final class TableTransferHandler extends common.tree.TableTransferHandler
{
	private ObjectTable table4;

	public TableTransferHandler(ObjectTable table, Component parent,
		ItemTable baseTable)
	{
		super(parent, baseTable);
		table4 = table;
	}

	@Override
	protected final boolean canImportFlavor(DataFlavor flavor)
	{
		// Twelve flavors: the single-item and selection flavors for each of voices, sequences and
		// songs, in both synth and database form.
		if (flavor.equals(Voice.FLAVOR) || flavor.equals(An1xVoiceSelection.flavor) ||
			flavor.equals(Sequence2.flavor) || flavor.equals(An1xSequenceSelection.flavor) ||
			flavor.equals(Song.flavor) || flavor.equals(An200SongSelection.flavor) ||
			flavor.equals(VoiceEntry.flavor) || flavor.equals(DatabaseVoiceSelection.flavor) ||
			flavor.equals(SequenceDatabaseEntry.flavor) || flavor.equals(DatabaseSequenceSelection.flavor) ||
			flavor.equals(SongEntry.flavor) || flavor.equals(An200DatabaseSongSelection.flavor))
		{
			return true;
		}
		return false;
	}

	@Override
	protected final Transferable buildTransferable()
	{
		BaseNode item;
		// The first selected row, or -1 when none; it is used only when exactly one row is
		// selected.
		int index = table4.getSelectedRow();

		if (((ObjectTableModel)table4.model).getSelection() == TableType.VOICE_TABLE)
		{
			if (table4.getSelectedRowCount() == 1)
			{
				item = table4.factory.getVoices().getVoice(index);
			}
			else
			{
				item = new An1xVoiceSelection(table4.factory, table4.getSelectedRows());
			}
		}
		else if (((ObjectTableModel)table4.model).getSelection() == TableType.SEQUENCE_TABLE)
		{
			if (table4.getSelectedRowCount() == 1)
			{
				item = table4.factory.getSequencesPart().getSequence(index);
			}
			else
			{
				item = new An1xSequenceSelection(table4.factory, table4.getSelectedRows());
			}
		}
		else
		{
			if (table4.getSelectedRowCount() == 1)
			{
				item = table4.factory.getSongs().getSong(index);
			}
			else
			{
				// Selection objects are built from all selected row indices; with no selection the
				// count is 0, so this branch runs with an empty array.
				item = new An200SongSelection(table4.factory, table4.getSelectedRows());
			}
		}
		// Node classes and selection classes both pass through this cast, so each must implement
		// Transferable.
		return (Transferable)item;
	}

	@Override
	protected final void showCutMessage(String message)
	{
		// Runs the action directly with no event; its applyChange records a delete edit for the
		// rows and clears the table selection.
		new ClearSelectionAction(table4, message).actionPerformed(null);
	}
}
