/*
 * Patch-list dialog for the AN1X synthesizer that edits through a FileChooserFrame and, in
 * layoutDialog, exports a Cubase patch list to the file named in Settings.cubaseFileName with a
 * progress display.
 */
package welveRio.browser;

import welveRio.export.CubaseExporter;
import common.BaseFrame;
import common.FileChooserBase;
import common.MasterPatchListDialog;
import common.PathValidator;
import common.SynthType;
import common.tree.Settings;

public final class WelveRioApplication extends MasterPatchListDialog
{
	public WelveRioApplication(BaseFrame owner)
	{
		super(owner, "an.factory", SynthType.AN1X_SYNTHESIZER, false);
	}

	@Override
	public final FileChooserBase createEditor(PathValidator validator)
	{
		return new FileChooserFrame(this, title, "", presets, validator);
	}

	@Override
	public final void layoutDialog(boolean triggerUpdate)
	{
		CubaseExporter patchExporter = new CubaseExporter();
		patchExporter.exportWithProgress(this, Settings.cubaseFileName);
	}

	@Override
	public final boolean isValidPatchFile(String file)
	{
		// Checked case-insensitively: "bank.syx" becomes "BANK.SYX" and is accepted, while any
		// other extension shows an error dialog and returns false.
		file = file.toUpperCase();

		if (file.endsWith(".AN1")  || file.endsWith(".SYX"))
		{
			return true;
		}

		javax.swing.JOptionPane.showMessageDialog(this,
			"Only AN1 or SYX files can be exported to the Cubase Patch list",
			"fs.factory",
			javax.swing.JOptionPane.ERROR_MESSAGE);

		return false;
	}
}
