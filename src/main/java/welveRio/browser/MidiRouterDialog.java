/*
 * Shows a modal dialog while MIDI from a keyboard input port is forwarded to an output port. show
 * reads the channel and port names for the primary or secondary port, builds the labels, starts a
 * MidiRouterThread, then makes the dialog visible, which blocks until it closes. The thread, the
 * close handlers and the receiver share this object's running, output and midiChannel fields, and
 * clearing running is what stops routing and closes the ports. findMidiDevice looks up the input
 * device by name.
 */
package welveRio.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import common.BackgroundTask;
import common.BaseFrame;
import common.tree.Settings;
import common.midi.MidiManager;
import common.midi.MidiOutput;
import common.midi.PortType;
import common.ui.BasePanel;

/**
 * Modal dialog for routing all Midi messages arriving at the selected
 * midi input port to the matching output port, adjusting the channel number
 * if requested.
 */
public final class MidiRouterDialog
{
	/**
	 * Indexed by MidiManager.getDeviceType, so that value must be 0, 1 or 2.
	 */
	private String [] synthNames =
		{ "AN1x", "PLG150-AN", "AN200" };

	/**
	 * Index 0 means keep each message's own channel, matching RouterReceiver, which leaves the
	 * channel alone when it is 0; indexes 1 to 16 name the channel as shown to the user, so
	 * midiChannel must lie in 0..16.
	 */
	private String [] channelNames =
		{ "Source Channel", "Channel 1", "Channel 2", "Channel 3",
			"Channel 4", "Channel 5", "Channel 6", "Channel 7", "Channel 8",
			"Channel 9", "Channel 10", "Channel 11", "Channel 12",
			"Channel 13", "Channel 14", "Channel 15", "Channel 16" };

	private JFrame owner = null;
	JDialog routerDialog;
	private BackgroundTask routerThread;

	/**
	 * Polled by the router thread; set false by the close button, the Escape action and the window
	 * listener.
	 */
	boolean running = true;
	MidiOutput output;
    int midiChannel;

	public final void show(JFrame owner, PortType type)
	{
		this.owner = owner;

		JButton closeButton = new JButton("Close Channel");
		closeButton.addActionListener(new CloseRouterButtonListener(this));

		if (type == PortType.PRIMARY)
		{
		   midiChannel = MidiManager.getPrimaryKeyboardChannel();
		}
		else
		{
		   midiChannel = MidiManager.getSecondaryKeyboardChannel();
		}
		// Labels default to the primary port names and are replaced below for the secondary port;
		// the synth name and channel have already been chosen by port type.
		String synthName = synthNames[MidiManager.getDeviceType(type)];
		String inputName = "Routing Midi data from \"" + Settings.primaryKeyboardInputPort + "\"";
		String outputName = "through to \"" + Settings.primaryOutputPort + "\"";
		String assignment = outputName + ", using " + channelNames[midiChannel];
		String closeMessage = "Click \"Close Channel\" when finished.";

		if (type == PortType.SECONDARY)
		{
			inputName = "Routing Midi data from \"" + Settings.secondaryKeyboardInputPort + "\"";
			outputName = "through to \"" + Settings.secondaryOutputPort + "\"";
			assignment = outputName + ", using " + channelNames[midiChannel];
		}

		JPanel channelMessage = new JPanel();
		channelMessage.setLayout(new BoxLayout(channelMessage, BoxLayout.Y_AXIS));
		channelMessage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		channelMessage.add(Box.createVerticalStrut(10));
		channelMessage.add(new JLabel(synthName));
		channelMessage.add(Box.createVerticalStrut(10));
		channelMessage.add(new JLabel(inputName));
		channelMessage.add(new JLabel(assignment));
		channelMessage.add(Box.createVerticalStrut(10));
		channelMessage.add(new JLabel(closeMessage));
		channelMessage.add(Box.createVerticalStrut(10));
		channelMessage.add(Box.createVerticalGlue());
		channelMessage.setOpaque(false);

		routerDialog = new JDialog(this.owner, "an.factory MIDI Router", true);
		routerDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		BasePanel container = new BasePanel();
		container.setLayout(new BorderLayout(10, 10));

		routerDialog.setContentPane(container);
		routerDialog.getContentPane().add(channelMessage, BorderLayout.CENTER);
		routerDialog.getContentPane().add(closeButton, BorderLayout.SOUTH);

		routerDialog.pack();
		routerDialog.setResizable(false);

		Dimension bounds = this.owner.getSize();
		Dimension actual = routerDialog.getSize();

		// Centres the dialog over its owner: an 800x600 owner at (100, 50) with a 400x200 dialog
		// gives (100 + 200, 50 + 200) = (300, 250).
		routerDialog.setLocation(this.owner.getX() + ((bounds.width - actual.width) / 2),
			this.owner.getY() + ((bounds.height - actual.height) / 2));

		KeyStroke escapeKey =
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		routerDialog.getRootPane().getInputMap(
			JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
		routerDialog.getRootPane().getActionMap().put("ESCAPE",
			new CloseRouterAction(this));

		routerDialog.addWindowListener(new RouterWindowListener(this));

		BaseFrame.enableHelp(routerDialog.getRootPane(), "Midi Channel");

		// The thread must start before setVisible, because a modal dialog blocks this call until
		// it is closed.
		routerThread = new MidiRouterThread(this, this.owner, type);
		routerThread.start();

		routerDialog.setVisible(true);
	}

	/**
	 * Returns the first device that has transmitters (getMaxTransmitters is -1 for unlimited, so
	 * only 0 is excluded) and whose name matches exactly, or null when none does; the caller opens
	 * the result.
	 */
	protected static MidiDevice findMidiDevice(String name) throws MidiUnavailableException
	{
		MidiDevice device = null;
		Info devices[] = MidiSystem.getMidiDeviceInfo();

		for (Info info : devices)
		{
			device = MidiSystem.getMidiDevice(info);

			if ((device.getMaxTransmitters() != 0) &&
				device.getDeviceInfo().getName().equals(name))
			{
				return device;
			}
		}
		return null;
	}
}
