/*
 * Packs one song measure into a dump message whose header carries the parent's index and the
 * measure's index offset by 128. It can also read an 11-byte payload back from a stream.
 */
package app.sysex.effect;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.sysex.message.DumpPacket;
import app.song.SongMeasure;

public final class ToneDumpPacket2 extends DumpPacket {

	public ToneDumpPacket2() {
		super();
	}
	
	public ToneDumpPacket2(SongMeasure measure, int channel) throws IOException {
		data   = null;
		length = 0;
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		
		int j = measure.getParent().getIndex();
		// A measure at index 130 gives i = 2. Indexes below 128 go negative, and write keeps only
		// their low eight bits.
		int i = measure.getIndex() - 128;
		
		bo.write(0xF0);
		bo.write(0x43);
		bo.write(0x00 | channel);
		bo.write(0x6D);
		
		bo.write(0);
		bo.write(0x0B);
		
		bo.write(0x70 | j);
		bo.write(i);
		bo.write(0);
		
		measure.writeTo(bo);
		
		bo.write(0);
		bo.write(0xF7);
		
		data   = bo.toByteArray();
		length = data.length;
		
		data[data.length-2] = computeChecksum(4);
	}

	public ToneDumpPacket2(BufferedInputStream is) throws IOException {
		super(is, 0x0B);
	}

}
