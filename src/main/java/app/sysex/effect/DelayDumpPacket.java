/*
 * Turns one pattern part into a dump message, or reads such a message from a stream. The part's
 * index and its grandparent's index both go into the header.
 */
package app.sysex.effect;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sysex.message.DumpPacket;
import pattern.model.PatternPart;

public final class DelayDumpPacket extends DumpPacket {

	public DelayDumpPacket() {
		super();
	}
	
	public DelayDumpPacket(PatternPart part, int channel) throws IOException {
		data   = null;
		length = 0;
		
		int x = part.getParent().getParent().getIndex();
		int i = part.getIndex();
		// Part index 0, 1, 2, 3 maps to 8, 0, 1, 2, so part 0 gives header byte 0x48. Any other
		// index throws ArrayIndexOutOfBoundsException.
		int k = new int[] { 8, 0, 1, 2 }[i];
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x6D);
		
		bo.write(0);
		bo.write(0x0F);
		
		bo.write(0x40 | k);
		bo.write(x);
		bo.write(0);
		
		part.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
	public DelayDumpPacket(BufferedInputStream is) throws IOException {
		// Reads 9 + 15 + 2 = 26 bytes. The 15 matches the 0x0F written as byte 5.
		super(is, 15);
	}

}
