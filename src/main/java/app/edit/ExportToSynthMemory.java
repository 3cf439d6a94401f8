/*
 * Copies the selected voices, sequences, songs and settings from a document into a separate synth
 * document, then sends the targets out on a MIDI port. The constructor snapshots the synth's nodes
 * at the same indices. Redo copies each target over the matching synth node with CopyEdit, and
 * undo copies the snapshots back. Copying happens only when a synth document is given and it
 * differs from the targets' own root. Transmission happens either way.
 */
package app.edit;

import java.awt.Component;

import welveRio.An1xSynthDocument;
import common.edit.CopyEdit;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.midi.PortType;
import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.system.SystemSettings;
import app.song.Song;

public final class ExportToSynthMemory
	extends EditBase
{
	private Component parent;

	/**
	 * Synth nodes captured before export, one per target at the same position. They stay null when
	 * no copying applies.
	 */
	private BaseNode[] savedParts;

	private An1xSynthDocument synth;

	private PortType buffer;

	/** Constructor for the ExportToSynthMemory object */
	public ExportToSynthMemory(Component parent, An1xSynthDocument synth, PortType buffer
		, BaseNode[] targets)
	{
		this.parent = parent;
		this.targets = targets;
		savedParts = new BaseNode[targets.length];
		this.synth = synth;
		this.buffer = buffer;

		// The root of the first target stands for every target, so at least one target is
		// required. An empty array throws here.
		An1xSynthDocument doc = (An1xSynthDocument)this.targets[0].getOwningRoot();

		if (synth != null && synth != doc)
		{
			for (int i = 0; i < this.targets.length; i++)
			{
				// Targets are matched by type in this order. A target of any other type, including
				// app.system.SystemSettings, gets the synth's system data part.
				BaseNode child = this.targets[i];

				if (child instanceof Voice)
				{
					savedParts[i] = synth.getVoices().getVoice(child.getIndex());
				} // endif
				else
				if (child instanceof Sequence2)
				{
					savedParts[i] = synth.getSequencesPart().getSequence(child.getIndex());
				} // endif
				else
				if (child instanceof Song)
				{
					savedParts[i] = synth.getSongs().getSong(child.getIndex());
				} // endif
				else
				if (child instanceof app.system2.SystemSettings)
				{
					savedParts[i] = synth.getSetupPart();
				} // endif
				else
					savedParts[i] = synth.getSystemDataPart();
			} // endfor
		} // endif

		presentationName = "export " + targets[0].getLabel() + "s to Synth Memory";
	}

	@Override
	public final void redo()
	{
		An1xSynthDocument doc = (An1xSynthDocument)targets[0].getOwningRoot();

		// Each copy goes from the target onto the synth node at the same index, so the synth
		// mirrors what is about to be sent.
		if (synth != null && synth != doc)
		{
			for (int i = 0; i < targets.length; i++)
			{
				BaseNode child = targets[i];

				if (child instanceof Voice)
				{
					CopyEdit edit = new CopyEdit(child, synth.getVoices().getVoice(child.getIndex()));

					edit.redo();
				} // endif
				else
				if (child instanceof Sequence2)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSequencesPart().getSequence(child.getIndex()));

					edit.redo();
				} // endif
				else
				if (child instanceof Song)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSongs().getSong(child.getIndex()));

					edit.redo();
				} // endif
				else
				if (child instanceof SystemSettings)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSystemDataPart());

					edit.redo();
				} // endif
				else
				if (child instanceof app.system2.SystemSettings)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSetupPart());

					edit.redo();
				} // endif
			} // endfor

			// The synth now holds what is being sent, so its dirty flags are cleared.
			synth.clearDirtyFlags();
		} // endif

		// Sending uses the targets' own document and runs even when no synth copy was made.
		doc.transmitObjects(parent, targets, buffer);
	}

	@Override
	public final void undo()
	{
		An1xSynthDocument doc = (An1xSynthDocument)targets[0].getOwningRoot();

		if (synth != null && synth != doc)
		{
			for (int i = 0; i < targets.length; i++)
			{
				// Copies each saved node back onto the synth node at the same index, reversing
				// redo's copies. Nothing is sent to the device again, and dirty flags are left as
				// they are.
				BaseNode child = savedParts[i];

				if (child instanceof Voice)
				{
					CopyEdit edit = new CopyEdit(child, synth.getVoices().getVoice(child.getIndex()));

					edit.redo();
				} // endif
				else
				if (child instanceof Sequence2)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSequencesPart().getSequence(child.getIndex()));

					edit.redo();
				} // endif
				else
				if (child instanceof Song)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSongs().getSong(child.getIndex()));

					edit.redo();
				} // endif
				else
				if (child instanceof SystemSettings)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSystemDataPart());

					edit.redo();
				} // endif
				else
				if (child instanceof app.system2.SystemSettings)
				{
					CopyEdit edit = new CopyEdit(child, synth.getSetupPart());

					edit.redo();
				} // endif
			} // endfor
		} // endif
	}
}
