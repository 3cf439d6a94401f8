/*
 * Collects incoming SysEx messages from a MIDI input and skips active sensing (0xFE) and timing
 * clock (0xF8). send passes each SysEx piece to assemblePacket, which either takes a complete
 * F0...F7 message or records fragments and raises packetEnd. send then has joinFragments merge
 * them into m, stores a SysexPacket copy, and calls the onMessageComplete hook. The fields m,
 * msgFragments, msgLength and packetEnd carry this state between the calls.
 */
package common.midi;

import common.AppLog;
import common.tree.Settings;

import java.util.Vector;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

public class SysexReceiver implements Receiver {
   private byte[] m;
   /**
    * Every completed packet is appended here, and nothing in this class removes them.
    */
   private Vector messages = new Vector();
   private Vector msgFragments = new Vector();
   /**
    * The expected joined length, which excludes the leading F7 of each continuation piece.
    */
   private int msgLength = 0;
   private boolean packetEnd;

   static {
      String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
   }
   
   /**
    * Called on the thread that delivers MIDI, after the new packet is added.
    */
   protected void onMessageComplete() {                                         // Provides packet receipt notification to subclasses
   }
   
   public final SysexPacket getMessage(int arrayIndex) {
      return (SysexPacket) messages.get(arrayIndex); 
   }
   
   public final int getMessageCount() {
      return messages.size();
   }
   
   @Override
   public void send(MidiMessage message, long status) {
      if (message.getStatus() != 0xFE && message.getStatus() != 0xF8) {
         if (message instanceof SysexMessage) {
            SysexMessage sysexMessage = (SysexMessage) message;
            switch (message.getStatus()) {
               case 0xF0:
                  assemblePacket(sysexMessage);
                  break;
               case 0xF7:
                  assemblePacket(sysexMessage);
                  break;
            }
         }
         if (packetEnd) {
            packetEnd = false;
            try {
               // A message that arrived in one piece leaves msgFragments empty, so m stays as
               // assemblePacket set it.
               joinFragments();
               messages.add(new SysexPacket(m));
               if (Settings.debugEnabled) {
                  MidiManager.logPacketError("  -- Received " + getMessage(getMessageCount() - 1).getLength() + " bytes", getMessage(getMessageCount() - 1));
               }
               onMessageComplete();
            }
            catch (Exception _ex) {
               // Failures while joining, logging or running the hook are logged here and not
               // passed back to the MIDI system.
               AppLog.error("Application Error", _ex);
            }
         }
      }
   }

   /**
    * Keeps the first fragment whole and drops the leading F7 of the others, e.g. [F0 a b] and [F7
    * c F7] give msgLength 3 + 2 = 5 and m = F0 a b c F7.
    */
   private void joinFragments() {
      if (msgFragments.size() != 0) {
         m = new byte[msgLength];
         int offset = 0;
         byte[] fragment;
         for (int c = 0; c < msgFragments.size(); c++) {
            fragment = (byte[]) msgFragments.get(c);
            if (c == 0) {
               System.arraycopy(fragment, 0, m, offset, fragment.length);
               offset += fragment.length;
            }
            else {
               System.arraycopy(fragment, 1, m, offset, fragment.length - 1);
               offset += fragment.length - 1;
            }
         }
         msgFragments.clear();
         msgLength = 0;         
      }
   }
   
   private void assemblePacket(SysexMessage status) {
      switch (status.getStatus()) {
         case 0xF0:
            // A trailing F7 means the whole message came in one piece.
            if (status.getMessage()[status.getLength() - 1] == (byte) 0xF7) {
               m = status.getMessage();
               msgLength = m.length;
               packetEnd = true;
            }
            else {
               // A new F0 start drops any unfinished fragments.
               msgFragments.clear();
               msgLength = 0;
               packetEnd = false;
               byte[] fragment = status.getMessage();
               msgFragments.add(fragment);
               msgLength += fragment.length;
            }
            break;
         case 0xF7:
            byte[] fragment = status.getMessage();
            msgFragments.add(fragment);
            // Subtracts 1 for the leading F7 that joinFragments skips.
            msgLength += fragment.length - 1;
            // Only a piece that ends in F7 finishes the message.
            if (status.getMessage()[status.getLength() - 1] == (byte) 0xF7) {
               packetEnd = true;
            }
            break;
      }
   }
   
   @Override
   public void close() {
   }
}
