/*
 * Reads one voice or sequence from the synth's edit buffer over the given MIDI port. The result
 * goes into the document at the target's index and replaces the old node. The ports are opened
 * before the read and closed afterwards in every case. Undo puts the original target node back.
 */
package app.edit;

import java.awt.Component;

import welveRio.An1xSynthDocument;
import common.AppLog;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.RootNode;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.PortType;
import an1x.patch.Voice;
import app.sequence.Sequence2;

public final class ReceiveFromEditBuffer
	extends EditBase
{
	private Component parent;

	private PortType buffer;

	/** Constructor for the ReceiveFromEditBuffer object */
	public ReceiveFromEditBuffer(Component parent, PortType buffer, BaseNode target)
	{
		this.parent = parent;
		targets = new BaseNode[1];
		targets[0] = target;
		presentationName = "import " + target.getLabel() + " from Synth Edit Buffer";
		this.buffer = buffer;
	}

	@Override
	public final void redo()
	{
		try
		{
			if (Settings.debug)
			{
				AppLog.debug("Receiving from Edit Buffer " + targets[0].getLabel() + " " + targets[0].getNumberLabel());
			}

			// A failure opening the ports goes to the outer catch and shows an open error.
			// Failures while reading show an import error instead.
			MidiManager.openPorts(buffer);

			An1xSynthDocument doc = (An1xSynthDocument)targets[0].getOwningRoot();
			BaseNode child = targets[0];

			try
			{
				if (child instanceof Voice)
				{
					Voice voice = doc.importVoice(child.getIndex(), buffer);

					// Converts the received voice to the document's format; for example, a
					// normal-mode voice becomes a pattern in an AN200-format document. Other
					// combinations keep the voice as it was read.
					if (voice.isNormalMode() && doc.isPlg150Format())
						voice = voice.asVoice();
					else
					if (voice.isNormalMode() && doc.isAn200Format())
						voice = voice.asPattern();
					else
					if (voice.isNormalMode() && doc.isPlg150Format())
						voice = voice.asVoice();
					else
					if (voice.isNormalMode() && doc.isAn200Format())
						voice = voice.asPattern();
					else
					if (voice.isPatternMode() && doc.isAn1Format())
						voice = voice.copy();
					else
					if (voice.isPatternMode() && doc.isPlg150Format())
						voice = voice.asVoice();

					doc.getVoices().setChild(voice, child.getIndex());
					doc.replaceNode(voice);
				} // endif
				else
				{
					// Any target that is not a Voice is read as a sequence.
					Sequence2 performance = doc.importSequence(child.getIndex(), buffer);

					doc.getSequencesPart().setChild(performance, child.getIndex());
					doc.replaceNode(performance);
				} // endelse
			} // end try
			catch (Exception ex)
			{
				MidiManager.showImportError(parent, ex, targets.length);
			} // end catch
		} // end try
		catch (Exception ex)
		{
			MidiManager.showOpenError(parent, ex);
		} // end catch
		finally
		{
			MidiManager.closePorts(buffer);
		} // end try
	}

	@Override
	public final void undo()
	{
		for (int i = 0; i < targets.length; i++)
		{
			// The original target object is still held in targets, so setting it back restores the
			// node that redo replaced.
			targets[i].getParent().setChild(targets[i], targets[i].getIndex());

			RootNode root = targets[i].getOwningRoot();

			root.updateRange(targets[i], targets[i]);
		} // endfor
	}
}
