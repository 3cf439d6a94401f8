/*
 * Packs a whole voice through writeAll into one dump message with the voice index in the header,
 * or reads one back from a stream.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import an1x.patch.Voice;

public final class LargeDumpPacket extends DumpPacket {

	public LargeDumpPacket() {
		super();
	}
	
	public LargeDumpPacket(Voice voice, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		// Bytes 4 and 5 give 0x0F * 128 + 0x16 = 1942, the payload size the stream constructor
		// reads.
		bo.write(0x0F);
		
		bo.write(0x16);
		bo.write(0x11);
		
		bo.write(voice.getIndex());
		bo.write(0x00);
		
		voice.writeAll(bo, false, true);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
	public LargeDumpPacket(BufferedInputStream is) throws IOException {
		super(is, 1942);
	}

}
