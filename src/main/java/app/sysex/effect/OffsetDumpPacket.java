/*
 * Wraps one rhythm track's data in a dump message whose byte 7 is the track index less one.
 */
package app.sysex.effect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sysex.message.DumpPacket;
import pattern.model.RhythmTrack;

public final class OffsetDumpPacket extends DumpPacket {

	public OffsetDumpPacket() {
		super();
	}
	
	public OffsetDumpPacket(RhythmTrack track, int channel) throws IOException {
		data   = null;
		length = 0;
		
		// Track index 1 becomes byte 0. An index of 0 gives -1, which write emits as 0xFF.
		int index = track.getIndex() - 1;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x6D);
		
		bo.write(0);
		bo.write(0x66);
		
		bo.write(0x10);
		bo.write(index);
		bo.write(0);
		
		track.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}

}
