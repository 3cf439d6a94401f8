/*
 * Base for file-picking button actions. Subclasses supply the chooser, which opens at the path in
 * pathField, and a confirmed choice writes the chosen file's absolute path back there.
 */
package common;

import java.awt.Component;
import java.io.File;

public abstract class FileChooserButtonAction extends FileChooserBase {
	
	@Override
	protected abstract FileChooser createChooser();

	public FileChooserButtonAction(Component parent, String description, String tooltip) {
		super(parent, description, tooltip, null);
	}

	@Override
	protected final void chooseFile() {
		FileChooser chooser = createChooser();
		File currentDirectory = new File(pathField.getText());
		if (chooser.showDialog(parent, currentDirectory, openMode)) {
			pathField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}
