/*
 * Holds MIDI configuration and port objects for a primary and a secondary side, all in static
 * fields that every caller shares. loadDefaults copies values from Settings and swaps in fixed
 * defaults where a setting is zero. The set* methods look ports up by name. openPorts and
 * closePorts then act on the ports of the side chosen by PortType, plus one extra input when
 * Settings.secondaryInputEnabled is set. Every PortType switch here treats any value other than
 * PRIMARY, BOTH included, as the secondary side. The class also lists device names and reports
 * MIDI errors through AppLog and Swing dialogs.
 */
package common.midi;

import common.AppLog;
import common.BaseFrame;
import common.tree.Settings;

import java.awt.Component;
import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

import uk.co.xfactorylibrarians.coremidi4j.CoreMidiDeviceProvider;

public class MidiManager {
    private static int primaryDeviceType;
    private static int bulkDelay;

    /**
     * Delay step for the primary side, taken from Settings.primaryObjectDelay by loadDefaults, or
     * 200 when that setting is zero.
     */
    private static int primaryStep;
    private static int bulkSize;

    /**
     * Set by loadDefaults to Settings.sysexTimeout, or to 300 when that setting is zero.
     */
    private static int sysexTimeout;
    /**
     * Starts at the same 20000 fallback that setInputTimeout and loadDefaults use for a zero
     * value, so the getters return it even before any settings are loaded.
     */
    private static int inputTimeout = 20000;
    private static int secondaryTimeout = 20000;

    private static int secondaryDeviceType;
    /**
     * Stays 0 until loadDefaults sets it to Settings.primaryBufferSize, or to 256 when that
     * setting is zero.
     */
    private static int bufferSize = 0;

    /**
     * inputDevice and secondaryInput are the main inputs of the two sides. secondaryInputDevice is
     * the extra input opened with the primary side, and secondaryInputDeviceHandle is the extra
     * input opened with the secondary side; both are used only when Settings.secondaryInputEnabled
     * is set.
     */
    private static MidiInput inputDevice, secondaryInput, secondaryInputDevice, secondaryInputDeviceHandle;
    private static MidiOutput outputDevice, secondaryOutput;
    /**
     * Loaded from Settings.primarySysexDeviceNumber and Settings.secondarySysexDeviceNumber, or
     * set directly through the setters.
     */
    private static int inputPortHandle;
    private static int secondaryInputPortHandle;

    private static int secondaryStep = 0;

    private static int primaryKeyboardChannel, secondaryKeyboardChannel;
    /**
     * Filled by the open* methods below; each stays null when its name is empty or the lookup
     * fails.
     */
    private static MidiOutput keyboardOutput, secondaryKeyboardOutput, extraOutput, secondaryExtraOutput;
    private static MidiInput extraInput, secondaryExtraInput;

    /**
     * A device counts as an input when getMaxTransmitters is not zero. That includes -1, which
     * javax.sound.midi uses for an unlimited count. Names come back in provider order, and
     * duplicates are kept.
     */
    public static String[] getInputDeviceNames() throws MidiUnavailableException {
        try {
            Vector<String> result = new Vector<String>();

            MidiDevice.Info[] infos;
            try {
                // The CoreMIDI4J call can fail with linkage errors rather than exceptions when
                // that library is absent or incompatible at runtime, so those errors are caught by
                // type.
                infos = CoreMidiDeviceProvider.getMidiDeviceInfo();
            } catch (NoSuchMethodError | NoClassDefFoundError e) { // Fall back to the system device list.
                infos = MidiSystem.getMidiDeviceInfo();
            }
            for (MidiDevice.Info info : infos) {
                MidiDevice device = MidiSystem.getMidiDevice(info);
                if (device.getMaxTransmitters() != 0) {
                    result.add(info.getName());
                }
            }

            return (String[])result.toArray(new String[result.size()]);
        } catch (MidiUnavailableException e) {
            // sneakyThrow never returns normally; the throw keyword here only lets the compiler
            // see that this path ends.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same as getInputDeviceNames, but a device counts as an output when getMaxReceivers is not
     * zero.
     */
    public static String[] getOutputDeviceNames() throws MidiUnavailableException {
        try {
            Vector<String> result = new Vector<String>();

            MidiDevice.Info[] infos;
            try {
                infos = CoreMidiDeviceProvider.getMidiDeviceInfo();
            } catch (NoSuchMethodError | NoClassDefFoundError e) { // Fall back to the system device list.
                infos = MidiSystem.getMidiDeviceInfo();
            }
            for (MidiDevice.Info info : infos) {
                MidiDevice device = MidiSystem.getMidiDevice(info);
                if (device.getMaxReceivers() != 0) {
                    result.add(info.getName());
                }
            }

            return (String[])result.toArray(new String[result.size()]);
        } catch (MidiUnavailableException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each byte becomes a space followed by two uppercase hex digits, and trim removes the leading
     * space. For example, {(byte)0xF0, 0x7E} gives "F0 7E".
     */
    private static String toHex(byte[] buffer) {
        StringBuffer s = new StringBuffer(3 * buffer.length + 2);
        for (byte b : buffer) {
            s.append(' ');
            // The mask is applied before the shift so the byte's sign extension is dropped. For
            // example, (byte)0xF0 is -16, and -16 & 0xF0 = 240, which shifted right by 4 gives 15
            // and prints as 'F'.
            byte nybble = (byte)((b & 0xF0) >> 4);
            s.append((char)(nybble > 9 ? nybble + ((int)'A') - 10 : nybble + (int)'0'));
            nybble = (byte)(b & 0x0F);
            s.append((char)(nybble > 9 ? nybble + ((int)'A') - 10 : nybble + (int)'0'));
        }
        return new String(s).trim();
    }

    /**
     * Joins two 7-bit data bytes into one value in 0..16383. For example, msb 0x01 and lsb 0x02
     * give (1 << 7) | 2 = 130. The masks keep only the low seven bits, and the assert runs only
     * when assertions are enabled.
     */
    public static int combine14Bit(byte msb, byte lsb) {
        assert ((lsb < 128) && (msb < 128));

        int result = lsb & 0x7F;
        result |= (msb & 0x7F) << 7;

        return result;
    }

    /**
     * Ports that are already open are skipped. A port that was never set shows up as a
     * NullPointerException, which is turned into a MidiUnavailableException carrying the Settings
     * message for that port. The first failure stops the method, and ports opened before it stay
     * open.
     */
    public static void openPorts(PortType portType) throws MidiUnavailableException {
        if (portType == PortType.PRIMARY) {
            try {
                if (inputDevice.isOpen() == false)
                    inputDevice.open();
            } catch (NullPointerException e) {
                throw new MidiUnavailableException(Settings.primaryInputError);
            } catch (MidiUnavailableException e) {
                throw new MidiUnavailableException(Settings.primaryInputError);
            }

            try {
                if (outputDevice.isOpen() == false)
                    outputDevice.open();
            } catch (NullPointerException e) {
                throw new MidiUnavailableException(Settings.primaryOutputError);
            } catch (MidiUnavailableException e) {
                throw new MidiUnavailableException(Settings.primaryOutputError);
            }

            // When the extra input is disabled, the primary side is done after its input and
            // output.
            if (!Settings.secondaryInputEnabled)
                return;

            try {
                if (secondaryInputDevice.isOpen() == false)
                    secondaryInputDevice.open();
            } catch (NullPointerException e) {
                throw new MidiUnavailableException(Settings.primarySecondaryInputError);
            } catch (MidiUnavailableException e) {
                throw new MidiUnavailableException(Settings.primarySecondaryInputError);
            }
        } else {
            try {
                if (secondaryInput.isOpen() == false)
                    secondaryInput.open();
            } catch (NullPointerException e) {
                throw new MidiUnavailableException(Settings.secondaryInputError);
            } catch (MidiUnavailableException e) {
                throw new MidiUnavailableException(Settings.secondaryInputError);
            }

            try {
                if (secondaryOutput.isOpen() == false)
                    secondaryOutput.open();
            } catch (NullPointerException e) {
                throw new MidiUnavailableException(Settings.secondaryOutputError);
            } catch (MidiUnavailableException e) {
                throw new MidiUnavailableException(Settings.secondaryOutputError);
            }

            // On the secondary side the extra input is secondaryInputDeviceHandle, opened under
            // the same setting.
            if (Settings.secondaryInputEnabled) {
                try {
                    if (secondaryInputDeviceHandle.isOpen() == false)
                        secondaryInputDeviceHandle.open();
                } catch (NullPointerException e) {
                    throw new MidiUnavailableException(Settings.secondaryInputHandleError);
                } catch (MidiUnavailableException e) {
                    throw new MidiUnavailableException(Settings.secondaryInputHandleError);
                }
            }
        }
    }

    /**
     * Closes only ports that are set and open, so calling it twice, or before openPorts, does
     * nothing harmful. The extra input is left alone when its name matches the main input of the
     * same side.
     */
    public static void closePorts(PortType portType) {
        if (portType == PortType.PRIMARY) {
            if (inputDevice != null && inputDevice.isOpen())
                inputDevice.close();

            if (outputDevice != null && outputDevice.isOpen())
                outputDevice.close();

            if (Settings.secondaryInputEnabled && secondaryInputDevice != null && !secondaryInputDevice.getName().equals(inputDevice.getName()) && secondaryInputDevice.isOpen())
                secondaryInputDevice.close();
        } else {
            if (secondaryInput != null && secondaryInput.isOpen())
                secondaryInput.close();

            if (secondaryOutput != null && secondaryOutput.isOpen())
                secondaryOutput.close();

            if (Settings.secondaryInputEnabled && secondaryInputDeviceHandle != null && !secondaryInputDeviceHandle.getName().equals(secondaryInput.getName()) &&
                    secondaryInputDeviceHandle.isOpen())
                secondaryInputDeviceHandle.close();
        }
    }

    public static void setReserved1(int value) {
    }

    public static void setReserved2(int value) {
    }

    public static int getInputPortHandle() {
        return inputPortHandle;
    }

    /**
     * PRIMARY returns inputPortHandle; SECONDARY and BOTH both return secondaryInputPortHandle.
     */
    public static int getInputPortHandle(PortType portType) {
        if (portType == PortType.PRIMARY)
            return inputPortHandle;
        else
            return secondaryInputPortHandle;
    }

    public static int getDeviceType(PortType portType) {
        if (portType == PortType.PRIMARY)
            return primaryDeviceType;
        else
            return secondaryDeviceType;
    }

    public static int getStep(PortType portType) {
        if (portType == PortType.PRIMARY)
            return primaryStep;
        else
            return secondaryStep;
    }

    public static void setInputPortHandle(int handle) {
        inputPortHandle = handle;
    }

    public static void setSecondaryInputPortHandle(int handle) {
        secondaryInputPortHandle = handle;
    }

    public static void setPrimaryDeviceType(int deviceType) {
        primaryDeviceType = deviceType;
    }

    public static void setSecondaryDeviceType(int deviceType) {
        secondaryDeviceType = deviceType;
    }

    /**
     * If no input device has this name, the MidiInput constructor throws and the field keeps its
     * previous port. The new port is not opened here; openPorts does that.
     */
    public static void setInputDevice(String deviceName) throws MidiUnavailableException {
        inputDevice = new MidiInput(deviceName);
    }

    public static void setSecondaryInputDevice(String deviceName) throws MidiUnavailableException {
        secondaryInputDevice = new MidiInput(deviceName);
    }

    public static void setSecondaryInput(String deviceName) throws MidiUnavailableException {
        secondaryInput = new MidiInput(deviceName);
    }

    public static void setSecondaryInputDeviceHandle(String deviceName) throws MidiUnavailableException {
        secondaryInputDeviceHandle = new MidiInput(deviceName);
    }

    public static void setPrimaryKeyboardChannel(int channel) {
        primaryKeyboardChannel = channel;
    }

    public static void setSecondaryKeyboardChannel(int channel) {
        secondaryKeyboardChannel = channel;
    }

    public static int getPrimaryKeyboardChannel() {
        return primaryKeyboardChannel;
    }

    public static int getSecondaryKeyboardChannel() {
        return secondaryKeyboardChannel;
    }

    // The optional extra ports: an empty or unknown name leaves the port unset.
    private static MidiOutput findOutput(String deviceName) {
        try {
            // Failures are logged through AppLog and not thrown, so the open* methods that use
            // this never throw.
            return deviceName == null || deviceName.length() == 0 ? null : new MidiOutput(deviceName);
        } catch (MidiUnavailableException e) {
            AppLog.error("MIDI Error on " + deviceName, e);
            return null;
        }
    }

    private static MidiInput findInput(String deviceName) {
        try {
            return deviceName == null || deviceName.length() == 0 ? null : new MidiInput(deviceName);
        } catch (MidiUnavailableException e) {
            AppLog.error("MIDI Error on " + deviceName, e);
            return null;
        }
    }

    /**
     * Despite the name, this only looks the port up and stores it; it never calls open on it.
     */
    public static void openKeyboardOutput(String deviceName) {
        keyboardOutput = findOutput(deviceName);
    }

    public static void openSecondaryKeyboardOutput(String deviceName) {
        secondaryKeyboardOutput = findOutput(deviceName);
    }

    public static void openOutputDevice(String deviceName) {
        extraOutput = findOutput(deviceName);
    }

    public static void openSecondaryOutputDevice(String deviceName) {
        secondaryExtraOutput = findOutput(deviceName);
    }

    public static void openInputDevice(String deviceName) {
        extraInput = findInput(deviceName);
    }

    public static void openSecondaryInputDevice(String deviceName) {
        secondaryExtraInput = findInput(deviceName);
    }

    public static MidiOutput getOutputDevice() {
        return outputDevice;
    }

    public static MidiOutput getSecondaryOutput() {
        return secondaryOutput;
    }

    public static void setOutputDevice(String deviceName) throws MidiUnavailableException {
        outputDevice = new MidiOutput(deviceName);
    }

    public static void setSecondaryOutput(String deviceName) throws MidiUnavailableException {
        secondaryOutput = new MidiOutput(deviceName);
    }

    /**
     * Returns the primary timeout, the same value getTimeout(PortType.PRIMARY) gives.
     */
    public static int getOutputTimeout() {
        return inputTimeout;
    }

    public static MidiOutput getOutput(PortType portType) {
        if (portType == PortType.PRIMARY)
            return MidiManager.outputDevice;
        else
            return MidiManager.secondaryOutput;
    }

    public static MidiInput getInput(PortType portType) {
        if (portType == PortType.PRIMARY)
            return inputDevice;
        else
            return secondaryInput;
    }

    public static int getTimeout(PortType portType) {
        if (portType == PortType.PRIMARY)
            return inputTimeout;
        else
            return secondaryTimeout;
    }

    /**
     * Zero maps to the 20000 default, and any other value, negative included, is stored as given.
     * For example, 0 gives 20000 and 5000 gives 5000.
     */
    public static void setInputTimeout(int primaryTimeout) {
        if (primaryTimeout == 0)
            MidiManager.inputTimeout = 20000;
        else
            MidiManager.inputTimeout = primaryTimeout;
    }

    public static void setSecondaryTimeout(int secondaryTimeout) {
        if (secondaryTimeout == 0)
            MidiManager.secondaryTimeout = 20000;
        else
            MidiManager.secondaryTimeout = secondaryTimeout;
    }

    public static void setReserved3(int value) {
    }

    public static void setReserved4(int value) {
    }

    /**
     * Overwrites every value set earlier through the setters. Each zero setting is replaced by a
     * fixed default: 20000 for the timeouts, 256 for the buffer size, 200 for the steps and 300
     * for the sysex timeout.
     */
    public static void loadDefaults() {
        if (Settings.primaryTimeout == 0)
            inputTimeout = 20000;
        else
            inputTimeout = Settings.primaryTimeout;

        if (Settings.primaryBufferSize == 0)
            bufferSize = 256;
        else
            bufferSize = Settings.primaryBufferSize;

        if (Settings.primaryObjectDelay == 0)
            primaryStep = 200;
        else
            primaryStep = Settings.primaryObjectDelay;

        if (Settings.sysexTimeout == 0)
            sysexTimeout = 300;
        else
            sysexTimeout = Settings.sysexTimeout;

        if (Settings.secondaryTimeout == 0)
            secondaryTimeout = 20000;
        else
            secondaryTimeout = Settings.secondaryTimeout;

        if (Settings.primaryDelay == 0) {
            } else {
            }

        if (Settings.secondaryObjectDelay == 0)
            secondaryStep = 200;
        else
            secondaryStep = Settings.secondaryObjectDelay;

        if (Settings.secondaryDelay == 0) {
            } else {
            }

        // Unlike the values above, these are copied as they are, zero included.
        bulkDelay = Settings.primaryBufferDelay;
        bulkSize = Settings.bulkSize;
        primaryDeviceType = Settings.primaryDeviceType;
        secondaryDeviceType = Settings.secondaryDeviceType;
        inputPortHandle = Settings.primarySysexDeviceNumber;
        secondaryInputPortHandle = Settings.secondarySysexDeviceNumber;
        primaryKeyboardChannel = Settings.primaryKeyboardChannel;
        secondaryKeyboardChannel = Settings.secondaryKeyboardChannel;
    }

    /**
     * A zero period returns at once. Any exception is swallowed, including InterruptedException,
     * whose interrupt status Thread.sleep has already cleared, and the IllegalArgumentException
     * from a negative period.
     */
    public static void sleep(int period) {
        try {
            if (period != 0)
                Thread.sleep(period);
        } catch (Exception e) {
        }
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    public static void setBufferSize(int bufferSize) {
        MidiManager.bufferSize = bufferSize;
    }

    public static int getSysexTimeout() {
        return sysexTimeout;
    }

    public static void setSysexTimeout(int sysexTimeout) {
        MidiManager.sysexTimeout = sysexTimeout;
    }

    public static int getBulkDelay() {
        return bulkDelay;
    }

    public static void setBulkDelay(int bulkDelay) {
        MidiManager.bulkDelay = bulkDelay;
    }

    public static int getPrimaryStep() {
        return primaryStep;
    }

    public static void setPrimaryStep(int primaryStep) {
        MidiManager.primaryStep = primaryStep;
    }

    public static int getBulkSize() {
        return bulkSize;
    }

    public static void setBulkSize(int bulkSize) {
        MidiManager.bulkSize = bulkSize;
    }

    public static void setSecondaryStep(int secondaryStep) {
        MidiManager.secondaryStep = secondaryStep;
    }

    /**
     * The error is always logged; the dialog appears only when showDialog is true.
     */
    public static void showConnectionError(Component requester, Exception e, String errorName, String portName, boolean showDialog) {
        AppLog.error("MIDI Error on " + errorName, e);

        if (showDialog) {
            String text = errorName + ": " + portName + " does not appear to be connected.\nPlease check your MIDI port connections and " + BaseFrame.getAppTitle() + " MIDI preference settings before continuing.";
            JOptionPane.showMessageDialog(requester, text, BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void showSetupPrompt(Component requester) {
        String text = "Please setup your MIDI ports in " + BaseFrame.getAppTitle() + " preferences before continuing.";
        JOptionPane.showMessageDialog(requester, text, BaseFrame.getAppTitle() + " Error", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns whether importing should go on. With one item it shows the error and returns true.
     * Otherwise only "Abort" (index 0) returns false, while "Continue" or closing the dialog (-1)
     * returns true; "Continue" is the default button.
     */
    public static boolean showImportError(Component requester, Exception e, int importCount) {
        AppLog.error("Error Importing from MIDI", e);

        if (importCount == 1) {
            JOptionPane.showMessageDialog(requester, e.toString(), BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
            return true;
        } else {
            int result;
            Object[] options = { "Abort", "Continue" };
            result = JOptionPane.showOptionDialog(requester, e.toString(), BaseFrame.getAppTitle() + " Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
            if (result == 0)
                return false;
            else
                return true;
        }
    }

    public static void showOpenError(Component requester, Exception e) {
        AppLog.error("Error Whilst Opening MIDI Ports", e);
        String text = e.toString() + "\nWhilst opening MIDI Ports";
        JOptionPane.showMessageDialog(requester, text, BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Writes the packet bytes at debug level in toHex form, such as "F0 7E".
     */
    public static void logPacketError(String errorName, SysexPacket packet) {
        AppLog.debug(errorName + ": " + toHex(packet.getMessage()));
    }

    public static void logMessageError(String errorName, MidiMessage message) {
        AppLog.debug(errorName + ": " + toHex(message.getMessage()));
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At a call site T is inferred as RuntimeException, so no catch or throws is required. The
        // cast is erased at runtime, so the original checked exception is thrown unchanged.
        throw (T)thrown;
    }
}
