/*
 * Builds a dump message from scene 0 of the voice's patterns. Its header bytes are all fixed, so
 * no voice index is written.
 */
package app.sysex.effect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import an1x.patch.Voice;
import app.sysex.message.DumpPacket;

public final class ReverbDumpPacket extends DumpPacket {

	public ReverbDumpPacket() {
		super();
	}
	
	public ReverbDumpPacket(Voice voice, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		
		bo.write(0);
		
		bo.write(0x18);
		bo.write(0x10);
		bo.write(0x30);
		bo.write(0x00);
		
		voice.getPatterns().getScene(0).writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		// Replaces the zero placeholder written before 0xF7.
		data[data.length-2] = computeChecksum(4);
	}
	
}
