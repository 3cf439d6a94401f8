/*
 * Builds a new collection of 128 voices for the document when the edit is created. Redo attaches
 * it to the document and undo detaches it again.
 */
package app.edit;

import welveRio.An1xSynthDocument;
import common.edit.EditBase;
import common.tree.BaseNode;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;

public final class AddAn200Patterns
	extends EditBase
{
	/**
	 * Built once in the constructor, so every redo attaches this same collection object.
	 */
	private VoiceCollection patterns;

	public AddAn200Patterns(BaseNode model)
	{
		this.model = model;
		presentationName = "add AN200 Patterns";
		patterns = new VoiceCollection((An1xSynthDocument)this.model);

		for (int i = 0; i < 128; i++)
		{
			patterns.addChild(new Voice(patterns, i, 2));
		} // endfor
	}

	@Override
	public final void redo()
	{
		((An1xSynthDocument)model).setVoices(patterns);
	}

	@Override
	public final void undo()
	{
		((An1xSynthDocument)model).detachVoices();
	}
}
