/*
 * Builds a fixed eight-byte request message that subclasses fill in with a part number and two
 * variable bytes.
 */
package app.sysex.message;

import common.midi.MidiSender;

public class BaseRequest extends MidiSender {

	public BaseRequest() {
		super();
	}
	
	public BaseRequest(int address, int part, int high, int low, int classType) {
		data   = new byte[8];
		length = data.length;
		
		data[0] = (byte)0xF0;
		data[1] = 0x43;
		// The part sits in the low nibble, and values 0 to 15 keep the 0x20 bit intact.
		data[2] = (byte)(0x20 | part);
		data[3] = 0x5C;
		data[4] = (byte)high;
		data[5] = (byte)low;
		data[6] = 0x00;
		data[7] = (byte)0xF7;
	}

}
