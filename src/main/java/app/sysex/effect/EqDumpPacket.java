/*
 * Writes an effect unit's data as a dump message tagged with its grandparent's index, or reads a
 * message with a three-byte payload from a stream.
 */
package app.sysex.effect;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sysex.message.DumpPacket;
import pattern.model.EffectUnit;

public final class EqDumpPacket extends DumpPacket {

	public EqDumpPacket() {
		super();
	}
	
	public EqDumpPacket(EffectUnit effect, int channel) throws IOException {
		data   = null;
		length = 0;
		
		int x = effect.getParent().getParent().getIndex();
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x6D);
		
		bo.write(0);
		bo.write(0x03);
		
		bo.write(0x30);
		// ByteArrayOutputStream.write keeps only the low eight bits of the index.
		bo.write(x);
		bo.write(0);
		
		effect.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
	public EqDumpPacket(BufferedInputStream is) throws IOException {
		// Reads 9 + 3 + 2 = 14 bytes in all.
		super(is, 3);
	}

}
