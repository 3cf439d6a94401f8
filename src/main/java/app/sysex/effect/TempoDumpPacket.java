/*
 * Builds a dump message from an effect unit's data. Unlike the EQ dump, its header is fixed and
 * does not use the unit's parent indexes.
 */
package app.sysex.effect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sysex.message.DumpPacket;
import pattern.model.EffectUnit;

public final class TempoDumpPacket extends DumpPacket {

	public TempoDumpPacket() {
		super();
	}
	
	public TempoDumpPacket(EffectUnit effect, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x6D);
		
		bo.write(0);
		// Bytes 5 to 7 are the constants 3, 2 and 1, whatever effect is passed in.
		bo.write(3);
		bo.write(2);
		bo.write(1);
		bo.write(0);
		
		effect.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
}
