/*
 * Request with bytes 4 and 5 set to 0x10 and 0x10.
 */
package app.sysex.message;

public class PartRequestChorus extends BaseRequest {

	public PartRequestChorus(int part) {
		super(0x5C, part, 0x10, 0x10, 0x00);
		
		assert(part >= 0 && part <= 15);
	}

}
