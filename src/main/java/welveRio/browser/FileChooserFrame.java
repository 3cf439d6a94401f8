/*
 * Patch-file variant of the path field: its browse button opens a file dialog filtered by the
 * given SynthType, and the choice is written back only if the validator accepts it.
 */
package welveRio.browser;

import java.awt.Component;
import java.io.File;

import common.FileChooser;
import common.FileChooserBase;
import common.PathValidator;
import common.SynthType;

/**
 * A patch file path field with a browse button, used to edit the files of the Master Patch List.
 */
final class FileChooserFrame extends FileChooserBase
{
	private SynthType fileType;

	FileChooserFrame(Component parent, String description, String tooltip, SynthType fileType, PathValidator validator)
	{
		super(parent, description, tooltip, validator);
		this.fileType = fileType;
	}

	@Override
	protected final FileChooser createChooser()
	{
		return new FileChooser();
	}

	@Override
	protected final void chooseFile()
	{
		FileChooser chooser = createChooser();
		File file = new File(pathField.getText());

		// The dialog opens in the folder of the current path with that file preselected, and an
		// empty field gives a null parent folder. A cancel or a rejected path leaves the field
		// text as it was.
		if (chooser.showFileDialog(parent, description, file.getParentFile(), file, fileType, "MasterPatchList")
			&& validator.isValidPath(chooser.getSelectedFile().getAbsolutePath()))
		{
			pathField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}
