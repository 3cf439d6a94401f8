/*
 * Only when the secondary device is enabled, retitles the sixth tab after the device chosen in the
 * secondary combo and rebuilds the dialog layout.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SecondaryDeviceListener implements ActionListener {
	private OptionsDialog optionsDialog;
	
	public SecondaryDeviceListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// With the check box cleared nothing changes, not even the layout.
		if (optionsDialog.enableSecondaryDeviceCheck.isSelected()) {
			optionsDialog.tabbedPane.setTitleAt(
					5, optionsDialog.primaryDeviceNames[
						  optionsDialog.secondaryDeviceCombo.getSelectedIndex()] +
					   " MIDI Preferences (S)");
			
			optionsDialog.updateLayout();
		}
	}
}
