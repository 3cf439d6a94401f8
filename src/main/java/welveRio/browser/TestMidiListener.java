/*
 * Gathers the primary MIDI settings from the options dialog and passes them to
 * MidiInterfaceTester.testConnection, with the dialog itself as the first argument.
 */
package welveRio.browser;

import sysex.MidiInterfaceTester;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestMidiListener implements ActionListener {
	private OptionsDialog optionsDialog;
	
	TestMidiListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		String inputDeviceName  = optionsDialog.inputPortNames[
		                              optionsDialog.inputPortCombo.getSelectedIndex()];
		String outputDeviceName = optionsDialog.outputPortNames[
		                              optionsDialog.outputPortCombo.getSelectedIndex()];
		// The spinner value is lowered by one before use, so a spinner reading of 1 passes a delay
		// of 0.
		int sysexDelay = optionsDialog.sysexNumberModel.getNumber().intValue() - 1;
		int deviceID = optionsDialog.primaryDeviceCombo.getSelectedIndex();
		int timeout = optionsDialog.timeoutModel.getNumber().intValue();
		
		MidiInterfaceTester.testConnection(
				optionsDialog, inputDeviceName, outputDeviceName, 
                sysexDelay, deviceID, timeout, true);
	}
}
