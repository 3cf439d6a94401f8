/*
 * Sorts the document's voices as one undoable compound edit, then lets PatternTransferHandler add
 * edits that follow the new voice order; SortByCategoryAction reuses sortVoices with mode 1.
 */
package welveRio.browser;

import welveRio.An1xSynthDocument;
import welveRio.paste.PatternTransferHandler;
import common.edit.CompoundEdit2;
import common.edit.SortEdit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEditSupport;

/**
 * Sorts the voices of the document by name.
 */
class SortByNameAction extends AbstractAction
{
	private An1xSynthDocument device;
	private UndoableEditSupport undoSupport;

	SortByNameAction(ObjectTree tree)
	{
		device = tree.device;
		undoSupport = tree.undoSupport;
	}

	SortByNameAction(ObjectTable table)
	{
		device = table.factory;
		undoSupport = table.undoSupport;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		sortVoices(0, "Name");
	}

	/**
	 * Sorts the voices (0 by name, 1 by category) and remaps the song notes
	 */
	final void sortVoices(int sortMode, String what)
	{
		CompoundEdit2 edit = new CompoundEdit2("sort Voices by " + what);
		SortEdit sortEdit = new SortEdit(device.getVoices(), sortMode);

		// The sort is applied before it is recorded, since postEdit only notifies listeners.
		sortEdit.redo();
		edit.addEdit(sortEdit);
		// This receives the sort's targets together with the voice order after sorting, so the
		// added edits see the sorted state.
		PatternTransferHandler.addSortEdit(device, sortEdit.getTargets(), device.getVoices().getChildArray(), edit);
		// The compound edit is closed before posting, so it undoes and redoes as one step.
		edit.end();
		undoSupport.postEdit(edit);
	}
}
