package welveRio.browser;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import common.AppLog;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.MidiOutput;

/**
 * Routes Midi messages to the supplied output, optionally setting the channel
 * id to the supplied channel.
 */
final class RouterReceiver implements Receiver
{
	/* The output port messages are sent to */
    private MidiOutput target;
	/**
	 * 0 means keep the source channel. Values 1..16 force that channel.
	 */
	private int channel;

	public RouterReceiver(MidiRouterDialog owner, MidiOutput target, int channel)
	{
	    this.target = target;
	    this.channel = channel;
	}

    @Override
    public final void close()
    {
    }

    @Override
    public final void send(MidiMessage message, long timeStamp)
    {
		if (message instanceof ShortMessage)
		{
			// Status bytes 0xF0..0xFF are system messages and carry no channel.
			if ((message.getStatus() & 0xF0) == 0xF0)
			{
				// System common messages - don't change the channel
			}
			else if (channel != 0)
			{
				// No need to change the channel if set to source channel
				byte [] data = message.getMessage();
				byte data0 = data[0];
				// Missing data bytes are padded with 0 for shorter messages.
				byte data1 = (data.length > 1) ? data[1] : 0;
				byte data2 = (data.length > 2) ? data[2] : 0;
				try
				{
					((ShortMessage) message).setMessage(data0 & 0xF0, channel - 1, data1, data2);
				}
				catch (InvalidMidiDataException e)
				{
					AppLog.error("Application Error", e);
				}
			}
		}

		// Messages that are not ShortMessages, such as SysEx, are forwarded unchanged.
		try
		{
		    target.send(message);	// Send it to the synthesizer

			if (Settings.midiLoggingEnabled)
			{
				MidiManager.logMessageError("MIDI Router", message);
			}
		}
		catch (MidiUnavailableException e)
		{
			AppLog.error("Application Error", e);
		}
    } 
}
