/*
 * Reacts to the library split combo in the options dialog by showing or hiding the second library
 * pane combo and relabelling both pane labels to match the chosen layout.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LibraryPaneLayoutListener implements ActionListener {
	private OptionsDialog optionsDialog;

	LibraryPaneLayoutListener(OptionsDialog theOptionsDialog) {
		optionsDialog = theOptionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Index 0 is a single pane, 1 a left/right split and 2 a top/bottom split; any other index
		// leaves the widgets untouched.
		switch (optionsDialog.librarySplitCombo.getSelectedIndex()) {
		case 0:
			optionsDialog.librarySecondPaneCombo.setVisible(false);
			optionsDialog.libraryPaneLabel.setText("Library Pane");
			optionsDialog.secondLibraryPaneLabel.setText("");
			
			break;
			
		case 1:
			optionsDialog.librarySecondPaneCombo.setVisible(true);
			optionsDialog.libraryPaneLabel.setText("Left Library Pane");
			optionsDialog.secondLibraryPaneLabel.setText("Right Library Pane");
			
			break;
			
		case 2:
			optionsDialog.librarySecondPaneCombo.setVisible(true);
			optionsDialog.libraryPaneLabel.setText("Top Library Pane");
			optionsDialog.secondLibraryPaneLabel.setText("Bottom Library Pane");
		}
	}
}
