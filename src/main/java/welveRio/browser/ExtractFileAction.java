package welveRio.browser;

import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import common.AppLog;
import common.AppOptions;
import common.BaseFrame;
import common.FileChooser;
import common.SynthType;
import common.database.FileEntry;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Rebuilds the selected source file from the Library's entries and saves it under a new name
 */
final class ExtractFileAction extends AbstractAction
{
	private ObjectTable2 table;

	ExtractFileAction(ObjectTable2 table)
	{
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Extracting saves a file, so it is refused while the frame check is disabled.
		if (!AppOptions.isFrameCheckEnabled())
		{
			JOptionPane.showMessageDialog(table.context, "File Save is disabled (unlicensed)", BaseFrame.getAppTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// This assumes the selected row holds a FileEntry; any other entry type fails the cast.
		FileEntry entry = (FileEntry)table.getItemAt(table.getSelectedRow());
		An1xFactory factory = (An1xFactory)table.context.getMainWindow();
		// The stored version is used as the ordinal of the file's SynthType.
		SynthType type = SynthType.values()[entry.getVersion()];
		String path = entry.getPath();
		FileChooser chooser = new FileChooser();
		// The dialog opens in the source file's folder with its name preset; cancelling ends the
		// action here.
		if (!chooser.showSaveDialog(factory, BaseFrame.getAppTitle() + " - Extract File", new File(path).getParentFile(), new File(path), type, "FileSave"))
			return;
		File file = chooser.getSelectedFile();
		try
		{
			An1xSynthDocument document = new An1xSynthDocument(file, chooser.getFileType());
			document.applyFromLibrary(table.library, entry);
			document.save();
			// The new file is opened only after a successful save; any failure is logged and
			// reported instead.
			factory.openFilePath(file.getAbsolutePath());
		}
		catch (Exception ex)
		{
			AppLog.error("Application Error", ex);
			JOptionPane.showMessageDialog(table.context, "The file could not be extracted", BaseFrame.getAppTitle() + " Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
