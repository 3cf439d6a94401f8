/*
 * Uses the same framing as the timbre dump, but sends scene 0 of the part group and 0x10 as byte
 * 7. The stream constructor also reads 116 payload bytes.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import an1x.patch.Voice;

public final class ToneDumpPacket extends DumpPacket {

	public ToneDumpPacket() {
		super();
	}
	
	public ToneDumpPacket(Voice voice, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		
		bo.write(0);
		
		// Byte 5 is 0x74 (116) for version 0 and 0x7A (122) for every other version.
		if (voice.getVersion() == 0) {
			bo.write(0x74);
		} else {
			bo.write(0x7A);
		}
		
		bo.write(0x10);
		bo.write(0x10);
		bo.write(0x00);
		
		voice.getPartGroup().getScene(0).writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}

	public ToneDumpPacket(BufferedInputStream is) throws IOException {
		super(is, 116);
	}
	
}
