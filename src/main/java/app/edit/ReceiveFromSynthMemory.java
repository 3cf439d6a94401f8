/*
 * Reads a list of voices, sequences or system data from synth memory over a MIDI port into the
 * synth document while showing progress. Each item is stored in its collection and replaced in the
 * tree. When the targets' own document is a different document, each item is mirrored into it as
 * well. A failure on one item asks the user whether to go on. The ports are closed in every case,
 * and undo puts the original target nodes back.
 */
package app.edit;

import java.awt.Component;

import javax.swing.ProgressMonitor;

import welveRio.An1xSynthDocument;
import common.AppLog;
import common.SynthType;
import common.edit.CopyEdit;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.RootNode;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.PortType;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import app.system.SystemSettings;
import sysex.MidiInterfaceTester;

public final class ReceiveFromSynthMemory
	extends EditBase
{
	private Component parent;

	private An1xSynthDocument synth;

	private PortType buffer;

	/** Constructor for the ReceiveFromSynthMemory object */
	public ReceiveFromSynthMemory(Component parent, An1xSynthDocument synth, PortType buffer
		, BaseNode[] targets)
	{
		this.parent = parent;
		this.targets = targets;
		this.synth = synth;
		this.buffer = buffer;

		presentationName = "import " + targets[0].getLabel() + "s from Synth Memory";
	}

	@Override
	public final void redo()
	{
		ProgressMonitor progress = null;

		// The targets' document may be the synth itself, in which case the mirroring steps below
		// are skipped.
		An1xSynthDocument doc = (An1xSynthDocument)targets[0].getOwningRoot();
		VoiceCollection voices = synth.getVoices();
		SequenceCollection perfs = synth.getSequencesPart();

		try
		{
			MidiManager.openPorts(buffer);

			// The monitor's maximum is the target count. It pops up at once because both delays
			// are set to zero.
			progress = new ProgressMonitor(parent
				, "Reading Data From " + MidiInterfaceTester.deviceNameFor(buffer)
					+ " " + PortType.getLabel(buffer) + ". Please Wait ..."
				, "", 0, targets.length);

			progress.setProgress(0);
			progress.setMillisToDecideToPopup(0);
			progress.setMillisToPopup(0);

				String note = null;

				for (int i = 0; i < targets.length; i++)
				{
					BaseNode child = targets[i];

					if (Settings.debug)
					{
						AppLog.debug("Receiving from Memory " + child.getLabel() + " " + child.getNumberLabel());
					}

					try
					{
						if (child instanceof Voice)
						{
							// The voice is stored in the synth document first. It is then
							// converted to the target document's format before being stored there;
							// for example, a normal-mode voice becomes a pattern for an
							// AN200-format document.
							Voice voice = synth.importVoiceData(child.getIndex(), buffer);

							voices.setChild(voice, child.getIndex());
							synth.replaceNode(voice);

							note = "Voices: " + voice.getNumberLabel() + ": " + voice.getText();

							if (synth != doc && doc.hasVoiceBank())
							{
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
						} // endif
						else
						if (child instanceof Sequence2)
						{
							Sequence2 sequence = synth.importPerformance(child.getIndex(), buffer);

							perfs.setChild(sequence, child.getIndex());
							synth.replaceNode(sequence);

							note = "Sequence: " + sequence.getNumberLabel() + ": " + sequence.getText();

							if (synth != doc)
							{
								CopyEdit edit = new CopyEdit(sequence, doc.getSequencesPart().getSequence(child.getIndex()));

								edit.redo();
							} // endif
						} // endif
						else
						if (child instanceof SystemSettings)
						{
							// System data is stored straight into the targets' document rather
							// than the synth, using a static read that takes no index or port.
							SystemSettings ssp = An1xSynthDocument.importSystemData();

							doc.setSystemData(ssp);
							doc.replaceNode(ssp);

							note = "System Data";

							if (synth != doc)
							{
								CopyEdit edit = new CopyEdit(ssp, doc.getSystemDataPart());

								edit.redo();
							} // endif
						} // endif

						// Cancellation is checked after an item is stored, so the item just read
						// is kept. Progress is then set to the index just finished; for example,
						// it reads 0 after the first of ten items.
						if (progress.isCanceled())
							break;

						progress.setProgress(i);

						progress.setNote(note);
					} // end try
					catch (Exception ex)
					{
						// continue with the next item only if the user chose to go on
						if (!MidiManager.showImportError(parent, ex, targets.length))
							break;
					} // end catch
				} // endfor

				// Dirty flags are cleared for documents sourced from any of these three
				// synthesizer types, even after a cancel or a stopped loop.
				if (doc.getSource() == SynthType.AN1X_SYNTHESIZER
					|| doc.getSource() == SynthType.PLG150AN_SYNTHESIZER
					|| doc.getSource() == SynthType.AN200_SYNTHESIZER)
					doc.clearDirtyFlags();
		} // end try
		catch (Exception ex)
		{
			MidiManager.showOpenError(parent, ex);
		} // end catch
		finally
		{
			// progress is null if opening the ports failed, because the monitor is created only
			// afterwards.
			if (progress != null)
			{
				progress.close();
			} // endif

			MidiManager.closePorts(buffer);
		} // end try
	}

	@Override
	public final void undo()
	{
		for (int i = 0; i < targets.length; i++)
		{
			// Undo writes back the target objects that redo replaced. When the synth is a separate
			// document, its copies stay as they were read.
			targets[i].getParent().setChild(targets[i], targets[i].getIndex());

			RootNode root = targets[i].getOwningRoot();

			root.updateRange(targets[i], targets[i]);
		} // endfor
	}
}
