package welveRio.browser;

import welveRio.paste.PatternTransferHandler;
import common.edit.DeleteEdit;
import common.tree.MultiItem;
import an1x.patch.VoiceCollection;

/**
 * Delete action: records the edits for the prior selection in compoundEdit, then clears the table
 * selection.
 */
final class ClearSelectionAction extends TableActionBase
{
	private ObjectTable table5;

	ClearSelectionAction(ObjectTable table)
	{
		super(table);
		table5 = table;
	}

	ClearSelectionAction(ObjectTable table, String message)
	{
		super(table, message);
		table5 = table;
	}

	/**
	 * Records a delete edit for the selection and clears the table selection.
	 */
	@Override
	protected final void applyChange(MultiItem priorSelection)
	{
		compoundEdit.setSequential(true);
		applyEdit(new DeleteEdit(priorSelection));

		// Only voice collections get the extra transfer-handler edit, keyed by the indices of the
		// removed children.
		if (priorSelection.getParent() instanceof VoiceCollection)
		{
			// Voices removed from a voice collection need extra edits.
			PatternTransferHandler.addDeleteEdit(table5.factory, compoundEdit, priorSelection.childIndices());
		}

		table5.clearSelection();
	}
}
