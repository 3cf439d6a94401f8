/*
 * Request with bytes 4 and 5 both zero for the given part.
 */
package app.sysex.message;

public final class SystemRequest extends BaseRequest {

	public SystemRequest(int part) {
		super(0x5C, part, 0x00, 0x00, 0x00);
		
		assert(part >= 0 && part <= 15);
	}

}
