/*
 * Builds the six-byte MIDI Universal Identity Request (F0 7E device 06 01 F7) for SysEx device
 * number 0-15, checked only by an assertion when assertions are enabled.
 */
package sysex;

import app.sysex.message.BaseRequest;

public final class IdentityRequest extends BaseRequest {
   public IdentityRequest(int deviceNumber) {
      assert (0 <= deviceNumber && deviceNumber <= 15);
      this.data = new byte[6];
      this.length = this.data.length;
      this.data[0] = (byte) 0xF0;
      this.data[1] = 0x7E;
      this.data[2] = (byte) deviceNumber;
      this.data[3] = 0x06;
      this.data[4] = 0x01;
      this.data[5] = (byte) 0xF7;
   }
}
