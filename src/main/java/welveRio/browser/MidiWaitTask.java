/*
 * Background job behind MidiImportDialog. It looks up the input device named in Settings for the
 * chosen port, opens it and routes its transmitter into a SysexReceiver. It then sleeps in 50 ms
 * steps until the dialog's waiting flag turns false, and closes the device after that.
 */
package welveRio.browser;

import java.awt.Component;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;

import common.AppLog;
import common.BackgroundTask;
import common.tree.Settings;
import common.midi.PortType;

final class MidiWaitTask extends BackgroundTask
{
    private PortType source;
    private MidiImportDialog owner;
    
    MidiWaitTask(final MidiImportDialog owner, final Component component, final PortType source) {
        super(component);
        this.owner = owner;
        this.source = source;
    }
    
    @Override
    public final void doTask() {
        MidiDevice midiDevice = null;
        try {
            if (this.source == PortType.PRIMARY) {
                midiDevice = MidiImportDialog.findMidiDevice(Settings.primaryInputPort);
            }
            else {
                midiDevice = MidiImportDialog.findMidiDevice(Settings.secondaryInputPort);
            }
            // findMidiDevice returns null when no input has that name. In that case nothing is
            // opened or attached, but the task still waits for the dialog to close.
            if (midiDevice != null) {
                midiDevice.open();
            }
        }
        catch (MidiUnavailableException ex) {
            AppLog.error("Application Error", ex);
        }
        final SysexReceiver receiver = new SysexReceiver(this.owner);
        try {
            if (midiDevice != null) {
                midiDevice.getTransmitter().setReceiver(receiver);
            }
        }
        catch (MidiUnavailableException ex2) {
            AppLog.error("Application Error", ex2);
            midiDevice.close();
        }
        // Keep the device open until the dialog is closed
        while (this.owner.waiting) {
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex3) {
                AppLog.error("Application Error", ex3);
            }
        }
        // Reached only once waiting is false. The null check covers the case where no matching
        // device was found.
        if (midiDevice != null) {
            midiDevice.close();
        }
    }
    
    @Override
    public final void taskFinished() {
    }
}
