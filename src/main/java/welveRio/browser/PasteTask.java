/*
 * Background job that carries out a paste or drop for ObjectTable. doTask picks the paste helper
 * for the list on show, using the table's selected row as the target item and passing dropRow
 * separately. It then re-initialises the document view and saves the main window state.
 * taskFinished deactivates Clipboard2 and repaints the table.
 */
package welveRio.browser;

import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.song.Song;
import welveRio.paste.PasteSupport;
import welveRio.paste.PasteVoices;
import welveRio.paste.PatternTransferHandler;
import common.BackgroundTask;
import common.Clipboard2;
import common.tree.TableType;

import java.awt.Component;
import java.awt.datatransfer.Transferable;

final class PasteTask extends BackgroundTask
{
	private Transferable transferable;
	private ObjectTable table;
	private int dropRow;


	PasteTask(ObjectTable table, Component parent,
			  int dropRow, Transferable transferable)
	{
		super(parent);
		this.table = table;
		this.dropRow = dropRow;
		this.transferable = transferable;
	}


	@Override
	public final void doTask()
	{
		// The target is the selected row, not dropRow. With no selection the task returns at once,
		// so the view re-initialisation and state save below are skipped too.
		int selectedRow = table.getSelectedRow();				
		if (((ObjectTableModel)table.model).getSelection() ==
			TableType.VOICE_TABLE)
		{
			if (selectedRow == -1)
				return;
			Voice item  =
				table.factory.getVoices().getVoice(selectedRow);
			PatternTransferHandler.importTransferable(table.context,
													  table.factory,												   
													  dropRow,
													  transferable,
													  item,
													  table.undoSupport);
		}
		else if (((ObjectTableModel)table.model).getSelection() ==
			TableType.SEQUENCE_TABLE)
		{
			if (selectedRow == -1)
				return;
			Sequence2 item =
				table.factory.getSequencesPart().getSequence(selectedRow);
			PasteVoices.pasteItem(table.context,
								  table.factory,
								  dropRow,
								  transferable,
								  item,
								  table.undoSupport);
		}
		else {
			if (selectedRow == -1)
				return;
			Song item =
				table.factory.getSongs().getSong(selectedRow);
			PasteSupport.pasteSong(table.context,
											table.factory,
											dropRow,
											transferable,
											item,
											table.undoSupport);
		}
		// This runs only after a paste attempt, refreshing the view from the document and saving
		// the main window state.
		table.factory.initView((Component)table.context.getMainWindow());
		table.context.getMainWindow().saveState();
	}


	@Override
	public final void taskFinished()
	{
		// Clipboard2 is deactivated before the repaint, so the repaint no longer draws the drag
		// state.
		Clipboard2.deactivate();
		Clipboard2.repaintDirty(table);
	}

}
