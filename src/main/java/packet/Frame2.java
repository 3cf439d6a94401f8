/*
 * Builds one voice bulk-dump sysex message from a Voice: nine header bytes, the voice's serialised
 * payload, a checksum byte and a closing 0xF7. The stream constructor instead reads such a packet
 * through the DumpPacket superclass.
 */
package packet;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import an1x.patch.Voice;
import app.sysex.message.DumpPacket;

/**
 * PLG150-AN Voice Bulk Dump (one voice of the user memory)
 */
public final class Frame2 extends DumpPacket {

	public Frame2() {
		super();
	}
	
	public Frame2(Voice voice, int channel) throws IOException {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		voice.writeAll(payload, false, true);
		int size = payload.size();
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		// The payload size is split into two 7-bit bytes, so a 1832-byte payload gives 14 and 40;
		// sizes above 16383 lose their upper bits.
		bo.write((size >> 7) & 0x7F);
		bo.write(size & 0x7F);
		bo.write(0x20);
		bo.write(voice.getIndex());
		bo.write(0x00);
		
		payload.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
	public Frame2(BufferedInputStream is) throws IOException {
		super(is, 1832);
	}

}
