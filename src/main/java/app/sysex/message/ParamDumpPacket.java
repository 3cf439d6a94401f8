/*
 * Packs the voice's parameters, written by writeVoice, into a dump message with a fixed header, or
 * reads one back from a stream.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import an1x.patch.Voice;

public final class ParamDumpPacket extends DumpPacket {

	public ParamDumpPacket() {
		super();
	}
	
	public ParamDumpPacket(Voice voice, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		// 0x0C and 0x68 give 12 * 128 + 104 = 1640, the payload size read below.
		bo.write(0x0C);
		bo.write(0x68);
		bo.write(0x10);
		bo.write(0x00);
		bo.write(0x00);
		
		voice.writeVoice(bo, false);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		// checksum goes right before the end byte
		data[data.length-2] = computeChecksum(4);
	}
	
	public ParamDumpPacket(BufferedInputStream is) throws IOException {
		super(is, 1640);
	}

}
