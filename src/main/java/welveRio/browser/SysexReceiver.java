/*
 * MIDI receiver that keeps only system-exclusive messages: each one is appended to the dialog's
 * shared sysexMessages and the status label shows the running total. Other messages and timestamps
 * are ignored.
 */
package welveRio.browser;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

final class SysexReceiver implements Receiver
{
    private MidiImportDialog owner;
    
    SysexReceiver(final MidiImportDialog owner) {
        this.owner = owner;
    }
    
    public final void close() {
    }
    
    public final void send(final MidiMessage midiMessage, final long n) {
        if (midiMessage instanceof SysexMessage) {
            this.owner.sysexMessages.add((SysexMessage)midiMessage);
            this.owner.statusLabel.setText("Status - Received " + this.owner.sysexMessages.size() + " SYSEX messages");
        }
    }
}
