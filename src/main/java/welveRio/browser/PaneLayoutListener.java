/*
 * Does for the primary split combo what the library pane listener does: toggles the second pane
 * combo and renames the pane labels whenever the selection changes.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PaneLayoutListener implements ActionListener {
	private OptionsDialog optionsDialog;
	
	public PaneLayoutListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		switch (optionsDialog.primarySplitCombo.getSelectedIndex()) {
		// A single pane hides the second combo and blanks its label, so no side name is left
		// showing.
		case 0:
			optionsDialog.primarySecondPaneCombo.setVisible(false);
			optionsDialog.paneLabel.setText("Pane");
			optionsDialog.secondPaneLabel.setText("");
			break;
			
		case 1:
			optionsDialog.primarySecondPaneCombo.setVisible(true);
			optionsDialog.paneLabel.setText("Left Pane");
			optionsDialog.secondPaneLabel.setText("Right Pane");
			break;
			
		case 2:
			optionsDialog.primarySecondPaneCombo.setVisible(true);
			optionsDialog.paneLabel.setText("Top Pane");
			optionsDialog.secondPaneLabel.setText("Bottom Pane");
			break;
		}
	}
}
