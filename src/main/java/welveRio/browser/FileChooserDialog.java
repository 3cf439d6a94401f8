package welveRio.browser;

import java.awt.Component;

import common.FileChooser;
import common.FileChooserButtonAction;

/**
 * A directory path field with a browse button.
 */
public final class FileChooserDialog extends FileChooserButtonAction
{
	public FileChooserDialog(Component parent, String description, String tooltip)
	{
		super(parent, description, tooltip);
	}

	@Override
	protected final FileChooser createChooser()
	{
		return new FileChooser();
	}

	/**
	 * Names the path field, so that a wizard page can read its value by name
	 */
	public final void setComponentName(String name)
	{
		// Wizard pages look the field up by this name, so it must match the name they read.
		pathField.setName(name);
	}
}
