/*
 * Works like the patch dump, but its header carries 0x01 and the sequence's own index instead of
 * 0x10 and 0x0E. The stream constructor reads the same 70-byte payload.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sequence.Sequence2;

public final class PatchDumpV2 extends DumpPacket {
	public PatchDumpV2() {
		super();
	}
	
	public PatchDumpV2(Sequence2 sequence, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		bo.write(0x00);
		bo.write(0x46);
		bo.write(0x01);
		// Only the low eight bits of the index are written.
		bo.write(sequence.getIndex());
		bo.write(0x00);
		
		sequence.writeTo(bo, false);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}

	public PatchDumpV2(BufferedInputStream is) throws IOException {
		super(is, 70);
	}
}
