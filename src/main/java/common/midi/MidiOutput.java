package common.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

/**
 * Represents a MIDI output port.
 */
public final class MidiOutput {
    private MidiDevice device;
    private Receiver receiver;
    private boolean open = false;
    private String name;

    /**
     * Finds a MIDI output port by its name.
     */
    public MidiOutput(String name) throws javax.sound.midi.MidiUnavailableException {
        this.name = name;

        // Find the MIDI Output with this name, i.e. one with a receiver.
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            MidiDevice device = MidiSystem.getMidiDevice(info);
            if (device.getMaxReceivers() != 0) {
                if (device.getDeviceInfo().getName().equals(name))
                    this.device = device;
            }
        }

        if (device == null)
            throw new MidiUnavailableException("Unable to find MIDI Device " + name);
    }

    public final boolean open() throws MidiUnavailableException {
        device.open();
        open = true;
        return true;
    }

    public final boolean close() {
        // The receiver closes before the device, and send fetches a new one after the port is
        // reopened.
        if (receiver != null)
            receiver.close();
        receiver = null;
        if (device != null)
            device.close();
        open = false;
        return true;
    }

    /**
     * @return True on success, false if the port is not open.
     */
    public final boolean send(MidiMessage msg) throws MidiUnavailableException {
        // Sends nothing and returns false unless open() has succeeded. The receiver is fetched on
        // the first send and reused.
        if (open) {
            if (receiver == null)
                receiver = device.getReceiver();
            // A time stamp of -1 means the message carries none.
            receiver.send(msg, -1l);
            return true;
        } else
            return false;
    }

    public final boolean isOpen() {
        return open;
    }

    public final String getName() {
        return name;
    }
}
