/*
 * Shows, in a separate frame, the sequences that the document finds for the voice in the selected
 * table row, using findSequencesForVoice.
 */
package welveRio.browser;

import an1x.patch.Voice;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lists the sequences referenced by the arpeggiator of the voice selected in the table.
 */
final class ListReferencedSequencesAction extends AbstractAction
{
	private ObjectTable table;

	ListReferencedSequencesAction(ObjectTable table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// With no row selected, nothing is shown.
		if (table.getSelectedRow() == -1)
			return;

		// The cast expects the selected row to hold a Voice; any other item type throws
		// ClassCastException.
		Voice voice = (Voice) table.model.getItemAt(table.getSelectedRow());

		ListFileUsageAction.showList("List Referenced Sequences", voice.getLabel() + " "
			+ voice.getNumberLabel() + ": \"" + voice.getText() + "\" references:   ",
			table.factory.findSequencesForVoice(voice), table.context);
	}
}
