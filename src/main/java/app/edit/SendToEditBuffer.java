/*
 * Sends one voice or sequence from its document to the synth's edit buffer over a MIDI port. The
 * ports are opened first and closed in every case. Errors are logged and shown in a dialog, and
 * undo has no effect.
 */
package app.edit;

import java.awt.Component;

import javax.swing.JOptionPane;

import welveRio.An1xSynthDocument;
import common.AppLog;
import common.BaseFrame;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.PortType;
import an1x.patch.Voice;
import app.sequence.Sequence2;

public final class SendToEditBuffer
	extends EditBase
{
	private Component parent;

	private PortType buffer;

	/**
	 * Constructor, sends a single node to the synth edit buffer
	 */
	public SendToEditBuffer(Component parent, PortType buffer, BaseNode target)
	{
		this.parent = parent;
		this.buffer = buffer;
		targets = new BaseNode[1];
		targets[0] = target;

		presentationName = "export " + target.getLabel() + " from Synth Memory";
	}

	@Override
	public final void redo()
	{
		An1xSynthDocument doc = (An1xSynthDocument)targets[0].getOwningRoot();

		if (Settings.debug)
		{
			AppLog.debug("Transmitting to Edit Buffer " + targets[0].getLabel() + " " + targets[0].toString());
		}

		try
		{
			MidiManager.openPorts(buffer);

			// Errors while sending are handled the same way as errors opening the ports: a log
			// entry plus an error dialog showing the exception message.
			try
			{
				// A voice is sent through its document and a sequence through a static writer. Any
				// other node type is not sent.
				if (targets[0] instanceof Voice)
					doc.sendVoice((Voice)targets[0], buffer);
				else
				if (targets[0] instanceof Sequence2)
				{
					Sequence2 sequence = (Sequence2)targets[0];

					An1xSynthDocument.writeSequence(sequence, buffer);
				} // endif
			} // end try
			catch (Exception ex)
			{
				AppLog.error("Application Error", ex);

				JOptionPane.showMessageDialog(parent
					, ex.getMessage()
					, BaseFrame.getAppTitle() + " Error"
					, JOptionPane.ERROR_MESSAGE);
			} // end catch
		} // end try
		catch (Exception ex)
		{
			AppLog.error("Application Error", ex);

			JOptionPane.showMessageDialog(parent
				, ex.getMessage()
				, BaseFrame.getAppTitle() + " Error"
				, JOptionPane.ERROR_MESSAGE);
		} // end catch
		finally
		{
			MidiManager.closePorts(buffer);
		} // end try
	}

	@Override
	public final void undo()
	{
	}
}
