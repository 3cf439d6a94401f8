/*
 * Tests a chosen MIDI input and output pair. It opens both ports, sends an Identity Request, waits
 * for exactly one reply, and has SynthDetector identify the model from it. It then compares that
 * model with the configured type and reports the result in a message dialog. It returns true only
 * on a match, and the finally block closes whichever ports were created. The other helpers map
 * numeric settings to device names and synth types.
 */
package sysex;

import welveRio.An1xFactory;

import common.AppLog;
import common.SynthType;
import common.midi.MidiInput;
import common.midi.MidiManager;
import common.midi.MidiOutput;
import common.midi.MidiPortException;
import common.midi.MidiSender;
import common.midi.PortType;
import common.midi.SysexWaiter;
import common.tree.Settings;

import java.awt.Window;

import javax.swing.JOptionPane;

public final class MidiInterfaceTester extends MidiManager {
   public static void reset() {
      loadDefaults();
   }
   
   public static boolean testConnection(Window owner, String input, String output, int sysexDeviceNumber, int id, int timeout, boolean showMessages) {
      MidiInput inputPort = null;
      MidiOutput outputPort = null;
      String synthName;
      SynthType type;
      SynthDetector detector;
      boolean isValid = false;
      // 0, 1 and 2 map to known types; any other value gives UNRECOGNISED.
      type = synthTypeOf(id);
      // Only the AN1x gets its own label; every other type is shown as "Unknown".
      switch (type) {
         case AN1X_SYNTHESIZER:
            synthName = "\"AN1x\"";
            break;
         default:
            synthName = "\"Unknown\"";
            break;
      }
      try {
         if (Settings.debugEnabled) {
            AppLog.debug("Testing the " + synthName + " MIDI Interface");
         }
         inputPort = new MidiInput(input);
         outputPort = new MidiOutput(output);
         inputPort.open();
         outputPort.open();
         detector = new SynthDetector();
         MidiSender request = new IdentityRequest(sysexDeviceNumber);
         SysexWaiter responseWaiter = new SysexWaiter(timeout);
         // The receiver is attached before transmitting so that an early reply is not missed.
         inputPort.setReceiver(responseWaiter);
         request.transmit(outputPort);
         // Throws MidiPortException unless exactly one message was collected; the first catch
         // below reports that case.
         responseWaiter.waitForResponse(1);
         // The detector takes over the reply's array.
         detector.copyFrom(responseWaiter.getMessage(0));
         SynthType detectedType = detector.detectModel();
         String detectedSynthName;
         switch (detectedType) {
            case AN1X_SYNTHESIZER:
               detectedSynthName = "\"AN1x\"";
               break;
            default:
               detectedSynthName = "\"Unknown\"";
               break;
         }
         // Compares types, not labels, e.g. id 2 with a reply detected as AN200 succeeds even
         // though both labels read "Unknown".
         if (type == detectedType) {
            JOptionPane.showMessageDialog(owner, "Successful MIDI Communication Established with the " + synthName, An1xFactory.getProductName(), JOptionPane.INFORMATION_MESSAGE);
            isValid = true;
         }
         else {
            JOptionPane.showMessageDialog(owner, "The \"AN Device Type\" setting in an.factory has been set to " + synthName + ",\n but the AN has indicated that it is an " + detectedSynthName + ".", An1xFactory.getProductName(), JOptionPane.ERROR_MESSAGE);
         }
      }
      catch (MidiPortException ex) {
         AppLog.error("Application Error", ex);
         JOptionPane.showMessageDialog(owner, "MIDI Interface time out.\nA message was sent to the " + synthName + " on the selected MIDI Output Port.\nEither the response was not received on the selected MIDI Input Port,\nor a response was received but the " + An1xFactory.getProductName() + " and " + synthName + " \"SYSEX Device Number\" settings do not match.", An1xFactory.getProductName(), JOptionPane.ERROR_MESSAGE);
      }
      catch (Exception ex) {
         AppLog.error("Application Error", ex);
         JOptionPane.showMessageDialog(owner, "MIDI Interface Error: " + ex.getMessage(), An1xFactory.getProductName(), JOptionPane.ERROR_MESSAGE);
      }
      finally {
         // A port may have been built but not opened if an earlier step threw; it is closed either
         // way.
         if (inputPort != null) {
            inputPort.close();
         }
         if (outputPort != null) {
            outputPort.close();
         }
      }
      return isValid;
   }
   
   public static String deviceName(int type) {
      // The order matches synthTypeOf's numbering; an index outside 0-2 throws
      // ArrayIndexOutOfBoundsException.
      final String[] filetypes = {"AN1x", "PLG150-AN", "AN200"}; 
      return filetypes[type];
   }

   public static String deviceNameFor(PortType direction) {
      // Looks up the device type that MidiManager holds for this port direction.
      return deviceName(getDeviceType(direction));
   }
   
   public static SynthType synthTypeOf(int v) {
      switch (v) {
         case 0:
            return SynthType.AN1X_SYNTHESIZER;
         case 1:
            return SynthType.PLG150AN_SYNTHESIZER;
         case 2:
            return SynthType.AN200_SYNTHESIZER;
         default:
            return SynthType.UNRECOGNISED;
      }
   }
}
