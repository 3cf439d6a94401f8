/*
 * Background task that performs the routing for MidiRouterDialog. It opens the named keyboard
 * input device, picks the primary or secondary output, attaches a RouterReceiver to the input's
 * transmitter and opens the output. It then sleeps in 50 ms steps until the dialog clears running,
 * and finally closes both ports. A missing input device or a failed open is logged and the loop
 * still runs, so the dialog can be closed normally.
 */
package welveRio.browser;

import java.awt.Component;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Transmitter;

import common.AppLog;
import common.BackgroundTask;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.PortType;

final class MidiRouterThread extends BackgroundTask
{
	private MidiRouterDialog router;
	private PortType portType;

	MidiRouterThread(MidiRouterDialog router, Component parent, PortType portType)
	{
		super(parent);
		this.router = router;
		this.portType = portType;
	}

	@Override
	public final void doTask()
	{
		MidiDevice device = null;

		try
		{
			if (portType == PortType.PRIMARY)
			{
				device = MidiRouterDialog.findMidiDevice(Settings.primaryKeyboardInputPort);
			}
			else
			{
				device = MidiRouterDialog.findMidiDevice(Settings.secondaryKeyboardInputPort);
			}
			if (device != null)
			{
				device.open();
			}
		}
		catch (MidiUnavailableException e)
		{
			AppLog.error("Application Error", e);
		}

		if (portType == PortType.PRIMARY)
		{
			router.output = MidiManager.getOutputDevice();
		}
		else
		{
			router.output = MidiManager.getSecondaryOutput();
		}

		// The receiver uses the channel chosen in show, and it is built even when no input device
		// was found.
		RouterReceiver receiver = new RouterReceiver(router, router.output, router.midiChannel);

		try
		{
			if (device != null)
			{
				Transmitter transmitter = device.getTransmitter();
				transmitter.setReceiver(receiver);	// This Receiver does Forwarding
			}

			if (router.output != null)
			{
				router.output.open();
			}
		}
		catch (MidiUnavailableException e)
		{
			AppLog.error("Application Error", e);
			// On a failed transmitter or output open the input is closed here, but the loop below
			// still waits for the dialog to close.
			if (device != null)
			{
				device.close();
			}
		}

		while (router.running)
		{
			try
			{
				Thread.sleep(50);	// Sleep for 1/20 of a second befor testing again
			}
			catch (InterruptedException e)
			{
				AppLog.error("Application Error", e);
			}
		}
		
		if (device != null)
		{
			device.close();
		}
		if (router.output != null)
		{
			router.output.close();
		}
	}

    @Override
    public final void taskFinished()
    {
    }
}
