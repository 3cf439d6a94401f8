/*
 * Renumbers the arpeggio sequence of selected voices through a lookup table. Each voice's original
 * sequence is stored at construction so that undo can restore it.
 */
package app.edit;

import common.edit.EditBase;
import an1x.patch.Arpeggiator;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;

public final class RemapPatterns
	extends EditBase
{
	/**
	 * Filled only for voices whose arpeggiator was enabled with a sequence mode above 2 at
	 * construction. Other entries stay 0.
	 */
	private int[] originalValues;
	private int[] mapping;
	private boolean[] selected;

	public RemapPatterns(VoiceCollection voices, int[] mapping, String name, boolean[] selected)
	{
		this.model = voices;
		this.mapping = mapping;
		presentationName = name;
		originalValues = new int[model.getChildCount()];
		this.selected = selected;

		for (int i = 0; i < model.getChildCount(); i++)
		{
			Voice voice = ((VoiceCollection)model).getVoice(i);
			Arpeggiator arpeggio = voice.getModulation();

			if (arpeggio.getEnabled() == 1 && arpeggio.getSequenceMode() > 2)
				originalValues[i] = arpeggio.getSequence();
		} // endfor
	} // end ctor

	@Override
	public final void redo()
	{
		for (int i = 0; i < model.getChildCount(); i++)
		{
			Voice voice = ((VoiceCollection)model).getVoice(i);
			Arpeggiator arpeggio;

			if (selected[voice.getIndex()]
				&& (arpeggio = voice.getModulation()).getEnabled() == 1
				&& arpeggio.getSequenceMode() > 2)
			{
				int current = voice.getModulation().getSequence();

				// mapping is indexed by the current sequence, and -1 keeps it unchanged. For
				// example, sequence 5 with mapping[5] = 12 becomes 12.
				if (mapping[current] != -1)
					voice.getModulation().setSequence(mapping[current]);
			} // endif
		} // endfor
	} // end redo

	@Override
	public final void undo()
	{
		for (int i = 0; i < model.getChildCount(); i++)
		{
			Voice voice = ((VoiceCollection)model).getVoice(i);
			Arpeggiator arpeggio;

			// Undo repeats the same enabled and mode test, so only voices that still pass get
			// their saved value back.
			if (selected[voice.getIndex()]
				&& (arpeggio = voice.getModulation()).getEnabled() == 1
				&& arpeggio.getSequenceMode() > 2)
				voice.getModulation().setSequence(originalValues[i]);
		} // endfor
	} // end undo
}
