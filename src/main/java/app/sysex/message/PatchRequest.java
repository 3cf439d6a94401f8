/*
 * Request with 0x10 and 0x0E as bytes 4 and 5, used by PatchDumpPacket.receive.
 */
package app.sysex.message;

public class PatchRequest extends BaseRequest {

	public PatchRequest(int part) {
		super(0x5C, part, 0x10, 0x0E, 0x00);
		
		assert(part >= 0 && part <= 15);
	}

}
