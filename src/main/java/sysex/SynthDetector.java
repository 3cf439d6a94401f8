/*
 * Inspects an Identity Reply's bytes to tell which synth sent it. Fill it with copyFrom before
 * calling detectModel.
 */
package sysex;

import app.sysex.message.DumpPacket;

import common.SynthType;

public final class SynthDetector extends DumpPacket {
   public SynthDetector() {
      this.data = null;
      this.length = 0;
   }
   
   public final SynthType detectModel() {
      // Checks fixed bytes at indexes 6-9 and 13, so a reply shorter than 14 bytes throws, and one
      // that was never filled throws NullPointerException.
      if (data[6] == 0x00 && data[7] == 0x41 && data[8] == 0x1A && data[9] == 0x02 && data[13] == 0x7E) {
         return SynthType.AN1X_SYNTHESIZER;
      }
      if (data[6] == 0x00 && data[7] == 0x41 && data[8] == 0x02 && data[9] == 0x05 && data[13] == 0x01) {
         return SynthType.AN200_SYNTHESIZER;
      }
      // Any other byte pattern is unrecognised.
      return SynthType.UNRECOGNISED;
   }
}
