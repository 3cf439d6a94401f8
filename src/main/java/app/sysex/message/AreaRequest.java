/*
 * Eight-byte request carrying 0x11 and the index as bytes 4 and 5.
 */
package app.sysex.message;

public class AreaRequest extends BaseRequest {

	public AreaRequest(int part, int index) {
		super(0x5C, part, 0x11, index, 0x00);
		
		assert(part >= 0 && part <= 15);
	}

}
