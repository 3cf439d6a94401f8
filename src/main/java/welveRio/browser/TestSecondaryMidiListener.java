/*
 * Runs the same connection test as the primary test listener, but reads ports, delay, device and
 * timeout from the secondary controls of the options dialog.
 */
package welveRio.browser;

import sysex.MidiInterfaceTester;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestSecondaryMidiListener implements ActionListener {
	private OptionsDialog optionsDialog;
	
	TestSecondaryMidiListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Port names still come from the shared inputPortNames and outputPortNames arrays, so the
		// secondary combos must list ports in the same order.
		String inputDeviceName = optionsDialog.inputPortNames[
		                             optionsDialog.secondaryInputPortCombo.getSelectedIndex()];
		String outputDeviceName = optionsDialog.outputPortNames[
		                              optionsDialog.secondaryOutputPortCombo.getSelectedIndex()];
		// As for the primary test, a spinner reading of 1 becomes a delay of 0.
		int sysexDelay = optionsDialog.secondarySysexModel.getNumber().intValue() - 1;
		int deviceID = optionsDialog.secondaryDeviceCombo.getSelectedIndex();
		int timeout = optionsDialog.secondaryTimeoutModel.getNumber().intValue();
		
				MidiInterfaceTester.testConnection(
						optionsDialog, inputDeviceName, 
						outputDeviceName, sysexDelay, deviceID, 
				                        timeout, true);
	}
}
