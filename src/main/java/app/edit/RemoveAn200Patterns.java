/*
 * Detaches the document's voice collection on redo and keeps the returned collection, so undo can
 * attach it back.
 */
package app.edit;

import welveRio.An1xSynthDocument;
import common.edit.EditBase;
import common.tree.BaseNode;
import an1x.patch.VoiceCollection;

public final class RemoveAn200Patterns
	extends EditBase
{
	/**
	 * Null until the first redo.
	 */
	private VoiceCollection removedPatterns;

	public RemoveAn200Patterns(BaseNode model)
	{
		this.model = model;
		presentationName = "remove AN200 Patterns";
	}

	@Override
	public final void redo()
	{
		removedPatterns = ((An1xSynthDocument)model).detachVoices();
	}

	@Override
	public final void undo()
	{
		((An1xSynthDocument)model).setVoices(removedPatterns);
	}
}
