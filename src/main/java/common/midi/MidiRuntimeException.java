/*
 * Unchecked exception for MIDI failures, with an optional reason message.
 */
package common.midi;

public final class MidiRuntimeException extends RuntimeException {
    public MidiRuntimeException() {
        super();
    }

    public MidiRuntimeException(String reason) {
        super(reason);
    }
}
