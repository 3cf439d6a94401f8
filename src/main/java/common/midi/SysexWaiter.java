/*
 * Lets a caller block until a SysEx reply arrives or a timeout passes. waitForResponse sets the
 * expected count and waits on this object's monitor, and onMessageComplete notifies once the
 * collected message count matches. Attach it as the input's receiver before sending the request.
 */
package common.midi;

import common.tree.Settings;

public final class SysexWaiter extends SysexReceiver {
   private int timeoutMillis;
   /**
    * Stays 0 until waitForResponse sets it to 1.
    */
   private int responsePending = 0;
   
   public SysexWaiter(int timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
   }
   
   @Override
   protected final void onMessageComplete() {                                   // Intercept complete SYSEX messages and check whether they are the response
      super.onMessageComplete();
      // A reply that arrives before waiting starts gives no notify, but the count check after the
      // timeout still passes it.
      if (super.getMessageCount() == responsePending) {
         synchronized (this) {
            try {
               notify();
            }
            catch (Exception _ex) {
               // Not waiting for a response. Ignore 
             }
         }
      }
   }

   public final boolean waitForResponse(int packetsExpected) throws MidiPortException {
      responsePending = 1;
      try {
         synchronized(this) {  
            // A timeout of 0 waits until notified.
            wait(timeoutMillis);
         }
      }
      catch (Exception _ex) {
        // Ignore if not waiting
      }
      if (Settings.debugEnabled) {
         SysexPacket m;
         for (int c = 0; c < super.getMessageCount(); c++) {
            MidiManager.logPacketError("  -- Received " + (m = super.getMessage(c)).getLength() + " bytes", m);
         }
      }
      // Fails on zero replies and also on two or more.
      if (1 != super.getMessageCount()) {
         throw new MidiPortException("Timeout on MIDI Interface");
      }
      return true;
   }
}
