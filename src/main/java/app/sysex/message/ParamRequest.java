/*
 * Request with 0x01 and the given index as bytes 4 and 5.
 */
package app.sysex.message;

public class ParamRequest extends BaseRequest {

	public ParamRequest(int part, int index) {
		super(0x5C, part, 0x01, index, 0x00);
		
		assert(part >= 0 && part <= 15);
	}

}
