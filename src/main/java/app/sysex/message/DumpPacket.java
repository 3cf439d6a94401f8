/*
 * Reads fixed-size dump messages from a stream and exposes the payload after the nine-byte header.
 * Subclasses build the outgoing messages.
 */
package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import common.midi.SysexPacket;

public class DumpPacket extends SysexPacket {
	public DumpPacket() {
		super();
	}
	
	public DumpPacket(BufferedInputStream is, int size) throws IOException {
		// 9 header bytes, the payload, then checksum and end byte
		data   = new byte[9 + size + 2];
		length = data.length;
		
		// readNBytes blocks until the array is full or the stream ends. On an early end, the rest
		// of the array stays zero.
		is.readNBytes(data, 0, data.length);
	}
	
	public final boolean isFlagSet() {
		return super.isValid(4);
	}
	
	public final ByteArrayInputStream openPayload() {
		ByteArrayInputStream bi = new ByteArrayInputStream(data);
		bi.skip(9);
		return bi;
	}
	
	public final int getHeaderByte6() {
		// Java bytes are signed, so values above 0x7F come back negative.
		return data[6];
	}

	public final int getHeaderByte7() {
		return data[7];
	}
}
