/*
 * Retitles one tab of the options dialog after the selected primary device, then asks the dialog
 * to rebuild its layout.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PrimaryDeviceListener implements ActionListener {
	private OptionsDialog optionsDialog;
	
	public PrimaryDeviceListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Index 4 is the fifth tab, and the combo's selected index picks the device name.
		optionsDialog.tabbedPane.setTitleAt(
				4, optionsDialog.primaryDeviceNames[
              optionsDialog.primaryDeviceCombo.getSelectedIndex()] +
              " MIDI Preferences (P)");
		
		optionsDialog.updateLayout();
	}
}
