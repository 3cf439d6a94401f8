/*
 * Holds a SysEx byte array in the inherited data and length fields, computes its 7-bit checksum,
 * checks its framing and sends it to a MIDI output. transmit splits data longer than MidiManager's
 * buffer size into chunks and pauses between them, while send first resolves the output port by
 * type. copyFrom lets a subclass take over another packet's bytes.
 */
package common.midi;

import common.AppLog;
import common.tree.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.SysexMessage;

public class SysexPacket extends SysexMessage {
   public SysexPacket() {
      this.data = null;
      this.length = 0;
   }
   
   public SysexPacket(byte[] data) {
      // Cloned, so later changes to the caller's array do not alter the packet.
      this.data = data.clone();
      this.length = this.data.length;
   }
   
   /**
    * Sums bytes from offset up to, but not including, the checksum and F7 bytes, then takes the
    * two's complement and keeps 7 bits, e.g. 0x10 + 0x20 = 0x30 gives 0xD0 & 0x7F = 0x50, and 0x30
    * + 0x50 = 0x80, which is 0 modulo 128.
    */
   public final byte computeChecksum(int offset) {
      byte checksum;
      int sum = 0;
      int max = data.length - 2;
      for (int c = offset; c < max; c++) {
         sum += data[c];
      }
      sum = 0xFF & (sum ^ 0xFFFFFFFF) + 1;
      checksum = (byte) sum;
      checksum &= 0x7F;
      return checksum;
   }

   public final boolean isValid(int offset) {
      // Requires F0 first, F7 last and, just before the F7, the checksum of the bytes from index
      // 4.
      if ((0xFF & data[0]) == 0xF0 && (0xFF & data[length - 1]) == 0xF7 && data[length - 2] == computeChecksum(4)) {
         return true;
      }
      return false;
   }
   
   public final void transmit(MidiOutput output) throws MidiUnavailableException {
      final int maxLength = MidiManager.getBufferSize();
      final int packetDelay = MidiManager.getBulkDelay();
      if (data.length > maxLength) {
         // Ceiling division, e.g. 1000 bytes with a 256-byte buffer give 4 chunks of 256, 256, 256
         // and 232; the last chunk takes the remainder.
         final int packets = (data.length + maxLength - 1) / maxLength;
         int offset = 0;
         for (int c = 0; c < packets; c++) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len = c == packets - 1 ? data.length - offset : maxLength;
            os.write(data, offset, len);
            offset += len;
            output.send(new SysexPacket(os.toByteArray()));
            // The bulk delay spaces out the chunks.
            MidiManager.sleep(packetDelay);
         }
      }
      else {
         output.send(this);
      }
      if (Settings.debugEnabled) {
         AppLog.debug("  -- Using Port: " + output.getName());
         MidiManager.logPacketError("  -- Transmitting " + this.getLength() + " bytes", this);
      }
   }

   public final void send(PortType type) throws MidiUnavailableException {
      transmit(MidiManager.getOutput(type));
   }

   public final void writeTo(OutputStream os) throws IOException {
      os.write(data);
   }

   public final void copyFrom(SysexPacket source) {
      // The source's array is shared, not copied, so later changes to it show through here.
      this.data = source.data;
      this.length = source.length;
   }
}
