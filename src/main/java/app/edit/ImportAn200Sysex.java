/*
 * Turns a batch of received sysex messages into document nodes. The constructor rebuilds messages
 * that arrived split across several packets. Redo feeds the complete messages to an importer that
 * fills the synth document, then copies each target's entry from the synth into the targets' own
 * document and inserts the targets into the tree. Undo puts clones of the targets back into their
 * parents.
 */
package app.edit;

import java.awt.Component;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;

import welveRio.An1xSynthDocument;
import welveRio.paste.AbstractSynthImporter;
import common.AppLog;
import common.SynthType;
import common.edit.CopyEdit;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.RootNode;
import common.midi.PortType;
import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.system.SystemSettings;
import app.song.Song;

public final class ImportAn200Sysex
	extends EditBase
{
	private An1xSynthDocument synth;

	/**
	 * Complete sysex messages, each ending in the end-of-exclusive byte 0xF7, kept in arrival
	 * order.
	 */
	private Vector messages;

	public ImportAn200Sysex(Component parent, An1xSynthDocument synth, PortType buffer
		, BaseNode[] targets, Vector sysex)
	{
		this.targets = targets;
		this.synth = synth;

		this.messages = new Vector();

		collectSysex(sysex);

		presentationName = "import from AN200 Synth Memory";
	} // end ctor

	/** Collects complete sysex messages, reassembling those split into several parts. */
	private void collectSysex(Vector sysex)
	{
		// Holds the byte arrays of the message being reassembled. count tracks its total length in
		// bytes.
		Vector temp = new Vector();
		int count = 0;

		for (int i = 0; i < sysex.size(); i++)
		{
			SysexMessage sm = (SysexMessage)sysex.get(i);
			int status = sm.getStatus();

			if (status == SysexMessage.SYSTEM_EXCLUSIVE)
			{
				int len = sm.getLength();

				// A message ending in 0xF7 is complete. Otherwise it starts a split message, and
				// any earlier unfinished parts are discarded.
				if (sm.getMessage()[len -1] == (byte)0xf7)
					messages.add(sm);
				else {
					temp.clear();
					byte[] message = sm.getMessage();

					temp.add(message);
					count = message.length;
				} // end if / else
			} else if (status == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE) {
				byte[] message = sm.getMessage();

				temp.add(message);
				// Continuation packets carry the 0xF7 status byte in front of their data, so one
				// byte less is counted. For example, a 10-byte first part plus a 5-byte
				// continuation gives 14.
				count += (message.length - 1);

				// The message is assembled only when a continuation ends in 0xF7. The parts list
				// is reset only when the next starting part arrives.
				if (sm.getMessage()[sm.getLength() -1] == (byte)0xf7) {
					SysexMessage assembled = null;

					try {
						assembled = AbstractSynthImporter.assembleSysex(temp, count);
					} catch (InvalidMidiDataException ex) {
						AppLog.error("Application Error", ex);
					} // end try / catch

					if (assembled != null)
						messages.add(assembled);
				} // end if
			} // end if / else if
		} // end for
	} // end collectSysex

	@Override
	public final void redo()
	{
		An1xSynthDocument doc = (An1xSynthDocument)targets[0].getOwningRoot();
		AbstractSynthImporter importer = new AbstractSynthImporter(synth);

		try {
			// The synth document is filled from all messages first. Any failure here or in the
			// copying below is logged, and the remaining targets are skipped.
			importer.importMessages(messages);

			for (int i = 0; i < targets.length; i++)
			{
				BaseNode target = targets[i];

				// Copying applies only when the targets live in a document other than the synth.
				// Each kind is copied only if that document has the matching part.
				if (synth != doc) {
					if (target instanceof Voice)
					{
						Voice v = synth.getVoices().getVoice(target.getIndex());
						// A clone of the synth voice is converted to the document's format: normal
						// voices become voices or patterns, and pattern voices become copies or
						// voices. Any other combination keeps the clone unchanged.
						Voice nuVoice = (Voice)v.clone();

						if (doc.hasVoiceBank())
						{
							if (nuVoice.isNormalMode() && doc.isPlg150Format())
								nuVoice = nuVoice.asVoice();
							else
							if (nuVoice.isNormalMode() && doc.isAn200Format())
								nuVoice = nuVoice.asPattern();
							else
							if (nuVoice.isNormalMode() && doc.isPlg150Format())
								nuVoice = nuVoice.asVoice();
							else
							if (nuVoice.isNormalMode() && doc.isAn200Format())
								nuVoice = nuVoice.asPattern();
							else
							if (nuVoice.isPatternMode() && doc.isAn1Format())
								nuVoice = nuVoice.copy();
							else
							if (nuVoice.isPatternMode() && doc.isPlg150Format())
								nuVoice = nuVoice.asVoice();

							doc.getVoices().setChild(nuVoice, target.getIndex());
						} // end if
					} else if (target instanceof Sequence2) {
						if (doc.hasSequences())
						{
							CopyEdit edit = new CopyEdit(synth.getSequencesPart().getSequence(
								target.getIndex()),
								doc.getSequencesPart().getSequence(target.getIndex()));

							edit.redo();
						} // end if
					} else if (target instanceof Song) {
						if (doc.hasSongs())
						{
							CopyEdit edit = new CopyEdit(synth.getSongs().getSong(
								target.getIndex()),
								doc.getSongs().getSong(target.getIndex()));

							edit.redo();
						} // end if
					} else if (target instanceof SystemSettings) {
						if (doc.hasSystemData())
						{
							CopyEdit edit = new CopyEdit(synth.getSystemDataPart(),
								doc.getSystemDataPart());

							edit.redo();
						} // end if
					} else if (target instanceof app.system2.SystemSettings) {
						if (doc.hasSetup())
						{
							CopyEdit edit = new CopyEdit(synth.getSetupPart(),
								doc.getSetupPart());

							edit.redo();
						} // end if
					} // end if / else if / else if / else if / else if
				} // end if
			} // end for
		} catch (Exception ex) {
			AppLog.error("Application Error", ex);
		} // end try / catch

		// Dirty flags are cleared only for documents whose source is the AN1x synthesizer.
		if (doc.getSource() == SynthType.AN1X_SYNTHESIZER)
			doc.clearDirtyFlags();

		try {
			// Inserting the targets runs even after a failed import, with its own error logging.
			doc.insertNodes(targets);
		} catch (Exception ex) {
			AppLog.error("Application Error", ex);
		} // end try / catch
	} // end redo

	@Override
	public final void undo()
	{
		for (int i = 0; i < targets.length; i++)
		{
			// Each target is replaced in its parent by a clone at the same index, and the root
			// refreshes that one node.
			BaseNode nu = (BaseNode)targets[i].clone();

			targets[i].getParent().setChild(nu, nu.getIndex());

			RootNode root = targets[i].getOwningRoot();

			root.updateRange(nu, nu);
		} // endfor
	} // end undo
}
