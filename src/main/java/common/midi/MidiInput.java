package common.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Transmitter;

/**
 * Represents a MIDI input port.
 */
public final class MidiInput {
    private MidiDevice device;
    private boolean open = false;
    private String name;
    private Transmitter transmitter = null;

    /**
     * Finds a MIDI input port by its name.
     */
    public MidiInput(String name) throws javax.sound.midi.MidiUnavailableException {
        this.name = name;

        // Find the MIDI Input with this name, i.e. one with a transmitter.
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            MidiDevice device = MidiSystem.getMidiDevice(info);
            if (device.getMaxTransmitters() != 0) {
                if (device.getDeviceInfo().getName().equals(name))
                    this.device = device;
            }
        }

        // A constructed instance therefore always has a device.
        if (device == null)
            throw new MidiUnavailableException("Unable to find MIDI Device " + name);
    }

    /**
     * Opens the port.
     */
    public final boolean open() throws MidiUnavailableException {
        device.open();
        // The flag is set only after device.open() returns, so a failed open leaves the port
        // marked closed.
        open = true;
        return true;
    }

    public final boolean close() {
        device.close();
        // Dropped so setReceiver fetches a fresh transmitter after reopening.
        transmitter = null;
        open = false;
        return true;
    }

    /**
     * Checks if the port is currently open.
     */
    public final boolean isOpen() {
        return open;
    }

    /**
     * Returns the name of the input port.
     */
    public final String getName() {
        return name;
    }

    public final void setReceiver(SysexReceiver sysexReceiver) throws MidiUnavailableException {
        // One transmitter is reused, and each call replaces its receiver, so only the latest
        // receiver gets messages.
        if (transmitter == null) {
            transmitter = device.getTransmitter();
        }
        transmitter.setReceiver(sysexReceiver);
    }
}
