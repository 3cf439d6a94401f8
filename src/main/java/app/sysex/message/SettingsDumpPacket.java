/*
 * Wraps the serialized app.system settings in a dump message with a fixed header, or reads a
 * 28-byte payload back from a stream.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.system.SystemSettings;

public final class SettingsDumpPacket extends DumpPacket {

	public SettingsDumpPacket() {
		super();
	}
	
	public SettingsDumpPacket(SystemSettings system, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x5C);
		bo.write(0x00);
		// 0x1C is 28, the payload size used by the stream constructor, so 9 + 28 + 2 = 39 bytes in
		// all.
		bo.write(0x1C);
		bo.write(0x00);
		bo.write(0x00);
		bo.write(0x00);
		
		system.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}
	
	public SettingsDumpPacket(BufferedInputStream is) throws IOException {
		super(is, 28);
	}

}
