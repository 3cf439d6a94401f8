/*
 * Sends the voice's extra data as a raw byte array in a dump message with a fixed header, or reads
 * a 68-byte payload from a stream.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import an1x.patch.Voice;

public final class RhythmDumpPacket extends DumpPacket {

	public RhythmDumpPacket() {
		super();
	}
	
	public RhythmDumpPacket(Voice voice, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		bo.write(0x00);
		
		// 0x44 is 68, matching the size the stream constructor reads.
		bo.write(0x44);
		
		bo.write(0x10);
		bo.write(0x12);
		bo.write(0x00);
		
		bo.write(voice.getExtraData());
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}

	public RhythmDumpPacket(BufferedInputStream is) throws IOException {
		super(is, 68);
	}

}
