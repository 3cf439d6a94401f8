/*
 * Rebuilds the options dialog's layout whenever the secondary enable control fires, and leaves to
 * updateLayout what gets shown.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondaryEnableListener implements ActionListener {
	private OptionsDialog optionsDialog;
	
	SecondaryEnableListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		optionsDialog.updateLayout();
	}
}
