package common.midi;

import javax.sound.midi.MidiUnavailableException;

/**
 * Sysex packet that can send a request and wait for the reply.
 */
public class MidiSender extends SysexPacket {
    /**
     * 1. Listen for sysex packets on the input port.
     * 2. Send the request message.
     * 3. Wait for one response packet and copy it into the reply.
     */
    public final void transfer(SysexPacket reply, PortType portType, int timeout) throws MidiPortException, MidiUnavailableException {
        // Prepare to wait for response packet.

        SysexWaiter waiter = new SysexWaiter(timeout);
        // The waiter is installed before the request is sent, so a reply that arrives at once is
        // not lost. It replaces any receiver set earlier on this input.
        MidiManager.getInput(portType).setReceiver(waiter);

        // Send request to device.

        send(portType);

        // Wait for the response packet.

        waiter.waitForResponse(1);

        // Tell reply packet to copy contents of received packet.

        reply.copyFrom(waiter.getMessage(0));
    }
}
