/*
 * Packs one rhythm track into a dump message whose header combines the track's position with its
 * grandparent's index, or reads a 0x66-byte payload back from a stream.
 */
package app.sysex.effect;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sysex.message.DumpPacket;
import pattern.model.RhythmTrack;

public final class PanDumpPacket extends DumpPacket {

	public PanDumpPacket() {
		super();
	}
	
	public PanDumpPacket(RhythmTrack track, int channel) throws IOException {
		data   = null;
		length = 0;
		
		int x = track.getParent().getParent().getIndex();
		int i = track.getIndex() - 1;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x6D);
		
		bo.write(0);
		bo.write(0x66);
		
		// Track index 3 gives i = 2 and byte 0x22. i has to stay below 0x20 to leave the 0x20 base
		// bit unchanged.
		bo.write(0x20 | i);
		bo.write(x);
		bo.write(0);
		
		track.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}

	public PanDumpPacket(BufferedInputStream is) throws IOException {
		// 0x66 is 102, so 9 + 102 + 2 = 113 bytes are read.
		super(is, 0x66);
	}

}
