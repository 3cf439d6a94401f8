/*
 * Packs a sequence into a dump message, reads one back from a stream, or fetches one from a port.
 * The Voice constructor just forwards the voice's sequencer.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.midi.MidiUnavailableException;

import an1x.patch.Voice;
import app.sequence.Sequence2;
import common.midi.MidiManager;
import common.midi.MidiPortException;
import common.midi.PortType;

public final class PatchDumpPacket extends DumpPacket {

	public PatchDumpPacket() {
		super();
	}
	
	public PatchDumpPacket(Sequence2 sequence, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		bo.write(0x00);
		// 0x46 is 70, the payload size the stream constructor reads.
		bo.write(0x46);
		bo.write(0x10);
		bo.write(0x0E);
		bo.write(0x00);
		
		sequence.writeTo(bo, false);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
	public PatchDumpPacket(Voice voice, int channel) throws IOException {
		this(voice.getSequencer(), channel);
	}
	
	public PatchDumpPacket(BufferedInputStream is) throws IOException {
		super(is, 70);
	}

	public final void receive(PortType port) throws MidiPortException, MidiUnavailableException {
		// The input port handle becomes the request's part, so the PatchRequest assert expects it
		// in 0..15 when assertions are on. transfer is then given this packet, the port and
		// MidiManager's timeout for that port.
		PatchRequest request = new PatchRequest(MidiManager.getInputPortHandle(port));
		
		request.transfer(this, port, MidiManager.getTimeout(port));
	}
}
