/*
 * Imports dragged data into the library of an ObjectTable2 on a background task. doTask reads the
 * drag data from Clipboard2. It wraps a single dragged node in a MultiItem so the import always
 * receives a group, then passes the group to the library's progress-reporting import. taskFinished
 * deactivates the clipboard drag state and hands clipboard ownership back to the table.
 */
package welveRio.browser;

import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200SongSelection;
import welveRio.selection.An1xSequenceSelection;
import common.AppLog;
import common.BackgroundTask;
import common.BaseFrame;
import common.Clipboard2;
import common.tree.BaseNode;
import common.tree.MultiItem;

import java.awt.Component;
import java.awt.datatransfer.Transferable;

import javax.swing.JOptionPane;

final class DropTask extends BackgroundTask
{
	private Transferable transferable;
	private ObjectTable2 table;

	DropTask(ObjectTable2 table, Component parent, Transferable transferable)
	{
		super(parent);
		
		this.table = table;
		this.transferable = transferable;
	}

	@Override
	public final void doTask()
	{
		MultiItem contents;
		
		try
		{
			// Nothing is imported when the table has no selected row.
			if (table.getSelectedRow() == -1)
				return;
			
			// selections already arrive as a group, single items get wrapped
			if (transferable.isDataFlavorSupported(An1xVoiceSelection.flavor) ||
				transferable.isDataFlavorSupported(An1xSequenceSelection.flavor) ||
				transferable.isDataFlavorSupported(An200SongSelection.flavor))
				contents = (MultiItem)Clipboard2.getDraggedData();
			else
			{
				contents = new MultiItem();
				contents.addChild((BaseNode)Clipboard2.getDraggedData());
			}
			
			table.library.importWithProgress(table.context.getMainWindow(), contents);
		}
		catch (OutOfMemoryError e)
		{
			// Only running out of memory is caught here. It is logged, reported in an error dialog
			// and ends the task. Any other error propagates out of doTask.
			AppLog.error("Application Error", e);
			JOptionPane.showMessageDialog(table.context,
			"Out of Memory - the last operation probably failed",
			BaseFrame.getAppTitle()+" Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return;
		}
	}

	@Override
	public final void taskFinished()
	{
		Clipboard2.deactivate();
		Clipboard2.claim(table);
	}
}
