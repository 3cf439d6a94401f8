/*
 * Drag-and-drop and clipboard handler for ObjectTable2. canImportFlavor accepts whole documents
 * and the single items, selections and collections of voices, sequences and songs.
 * buildTransferable exports either the single selected item or a database selection over all
 * selected indices, depending on the current view. A cut is routed through the table's delete
 * action.
 */
package welveRio.browser;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import welveRio.An1xSynthDocument;
import welveRio.selection.An1xSequenceSelection;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200DatabaseSongSelection;
import welveRio.selection.An200SongSelection;
import welveRio.selection.DatabaseSequenceSelection;
import welveRio.selection.DatabaseVoiceSelection;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import app.song.Song;
import app.song.SongCollection;
import common.tree.BaseNode;
import common.tree.ItemTable;
import common.tree.TableTransferHandler;

public final class ObjectTransferHandler extends TableTransferHandler
{
	private ObjectTable2 table;
	
	public ObjectTransferHandler(ObjectTable2 table, Component context, ItemTable itemTable)
	{
		super(context, itemTable);
		this.table = table;
	}

	@Override
	protected final boolean canImportFlavor(DataFlavor flavor)
	{
		boolean result = false;

		// Flavors are compared by equality, so any flavor not listed is refused whatever the
		// current view. The table's canDropFlavor narrows the choice further per view.
		if (flavor.equals(An1xSynthDocument.FLAVOR))
			result = true;
		else if (flavor.equals(Voice.FLAVOR))
			result = true;
		else if (flavor.equals(An1xVoiceSelection.flavor))
			result = true;
		else if (flavor.equals(VoiceCollection.FLAVOR))
			result = true;
		else if (flavor.equals(Sequence2.flavor))
			result = true;
		else if (flavor.equals(An1xSequenceSelection.flavor))
			result = true;
		else if (flavor.equals(SequenceCollection.flavor))
			result = true;
		else if (flavor.equals(Song.flavor))
			result = true;
		else if (flavor.equals(An200SongSelection.flavor))
			result = true;
		else if (flavor.equals(SongCollection.flavor))
			result = true;

		return result;
	}

	@Override
	protected final Transferable buildTransferable()
	{
		int[] selection;
		BaseNode result = null;
		
		selection = table.getSelectedRowIndices();

		switch (((ItemTableModel)table.model).getSelection())
		{
			case VOICE_TABLE:
				// A single row is exported as the entry itself; several rows become a selection
				// object built from the library and the selected indices.
				if (table.getSelectedRowCount() == 1)
					result = table.library.getVoices().getVoiceAt(selection[0]);
				else
					result = new DatabaseVoiceSelection(table.library, selection);
				break;
				
			case SEQUENCE_TABLE:
				if (table.getSelectedRowCount() == 1)
					result = table.library.getSequences().sequenceAt(selection[0]);
				else
					result = new DatabaseSequenceSelection(table.library, selection);
				break;
			case SONG_TABLE:
				if (table.getSelectedRowCount() == 1)
					result = table.library.getTracks().getSongAt(selection[0]);
				else
					result = new An200DatabaseSongSelection(table.library, selection);
				break;
		}
		
		// File and author views fall through the switch and produce null.
		return result;
	}

	@Override
	protected final void showCutMessage(String message)
	{
		// The cut message becomes the action's name, and the delete runs at once with a null
		// event.
		new DeleteAction2(table, message).actionPerformed(null);
	}
}
