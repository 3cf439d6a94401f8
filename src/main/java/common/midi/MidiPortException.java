/*
 * Checked exception for MIDI port failures, with or without a reason message.
 */
package common.midi;

public final class MidiPortException extends Exception {
    public MidiPortException() {
        super();
    }

    public MidiPortException(String reason) {
        super(reason);
    }
}
