package header;

import common.midi.SysexPacket;

/**
 * Sysex Message kept as read from a File and written back unchanged
 */
public final class Header extends SysexPacket {

	/**
	 * Wraps the bytes of one Sysex Message; none of its fields are parsed here.
	 */
	public Header(byte[] data) {
		super(data);
	}

}
