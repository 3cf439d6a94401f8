/*
 * Handles OK in the new-file dialog: if remembering is enabled it stores which file type button
 * was chosen, then copies the panel's file format into the dialog and hides and disposes the
 * dialog window.
 */
package welveRio.browser;

import common.tree.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;

final class OkActionListener implements ActionListener {
	private NewFileDialog dialog; 
	
	OkActionListener(NewFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		NewFileDialog d = dialog;
		FileTypePanel ft = dialog.typePanel;
		
		if (Settings.rememberLastNewFileType) {
			Enumeration elements = ft.group.getElements();
			
			// idx counts buttons in group order, so if the third button is selected the stored
			// index is 2.
			for (int idx = 0; elements.hasMoreElements(); ) {
				AbstractButton b;
				
				b = (AbstractButton)elements.nextElement();
				
				if (b.isSelected()) {
					Settings.newFileTypeIndex = idx;
				}
				
				idx++;
			}
		}
		
		d.fileFormat = ft.fileFormat;
		
		dialog.dialog.setVisible(false);
		dialog.dialog.dispose();
	}
}
