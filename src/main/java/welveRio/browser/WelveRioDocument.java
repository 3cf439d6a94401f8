/*
 * Child window for an AN1X, PLG150-AN or AN200 synthesizer document, or for a file-backed
 * document. It can wrap an existing document or build one from a file, and its view is a
 * SynthDocumentFactory over that document. Titles and file names come from the device label built
 * by detachPane1 for synth windows and from the document's file otherwise. showComponent loads a
 * file into the document, and saveFile may convert the document to a chosen format, re-point both
 * panes at the copy and write it. Dirty flags are cleared and listeners notified after each
 * success.
 */
package welveRio.browser;

import java.awt.Component;
import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

import welveRio.An1xSynthDocument;
import common.AppLog;
import common.BaseFrame;
import common.ChildWindow;
import common.FileChooser;
import common.SynthType;
import common.ViewContainer;
import common.tree.Settings;

public final class WelveRioDocument extends ChildWindow
{
	/**
	 * Shared by every window and incremented on each getNewFilePath call, so generated names do
	 * not repeat within a run; it starts at 1.
	 */
	private static int InstanceCount = 1;

	public WelveRioDocument(An1xSynthDocument sketch, BaseFrame owner,
			javax.swing.undo.UndoableEditSupport undoSupport,
			JDesktopPane desktopPane, HelpSet helpSet, HelpBroker helpBroker,
			boolean isStatsEnabled, boolean isStandardLifecycle,
			boolean initSizeHint, boolean initPos)
	{
		super(sketch, owner, undoSupport, desktopPane, helpSet, helpBroker,
				isStatsEnabled, isStandardLifecycle, initSizeHint, initPos);
	}

	public WelveRioDocument(BaseFrame owner, File loadFile, SynthType sketchType,
			int editSnapshot, boolean foundMessage, boolean isOpeningRecent,
			UndoableEditSupport undoSupport, JDesktopPane desktopPane,
			HelpSet helpSet, HelpBroker helpBroker,
			boolean isStatsEnabled, boolean isStandardLifecycle,
			boolean initSizeHint, boolean initPos)
	{
		super(new An1xSynthDocument(loadFile, sketchType, editSnapshot, foundMessage, isOpeningRecent), owner,
			undoSupport, desktopPane, helpSet, helpBroker,
			isStatsEnabled, isStandardLifecycle, initSizeHint, initPos);
	}

	@Override
	public final String getWindowTitle()
	{
		if (isSynthWindow() == false)
		{
			return synth.getFile().getName();
		}
		else
		{
			return detachPane1();
		}
	}

	@Override
	public final String getFileName(boolean chidren)
	{
		if (isSynthWindow() == false)
		{
			// true gives the absolute path, false only the file's name.
			if (chidren)
			{
				return synth.getFile().getAbsolutePath();
			}
			else
			{
				return synth.getFile().getName();
			}
		}
		else
		{
			return detachPane1();
		}
	}

	@Override
	public final String getNewFilePath()
	{
		// With libraryDir "/lib" and a "/" separator, the first call gives "/lib/welveRio_1"
		// followed by the suffix for the document's source type, the next gives "/lib/welveRio_2",
		// and so on.
		return new String(Settings.libraryDir +
			System.getProperty("file.separator") +
			"welveRio" + "_") + (InstanceCount++) + SynthType.getFileSuffix(synth.getSource());
	}

	@Override
	public final boolean isSynthWindow()
	{
		if (synth.getSource() == SynthType.AN1X_SYNTHESIZER ||
			synth.getSource() == SynthType.PLG150AN_SYNTHESIZER ||
			synth.getSource() == SynthType.AN200_SYNTHESIZER)
		{
			return true;
		}
		return false;
	}

	@Override
	public final boolean isPrimarySynthWindow()
	{
		// The primary window is whichever document reports itself enabled, independent of its
		// source type.
		return synth.getEnabled();
	}

	@Override
	public final boolean isLibraryWindow()
	{
		if (synth.getSource() == SynthType.AN1X_SYNTHESIZER_LIBRARY)
		{
			return true;
		}
		return false;
	}

	@Override
	public final void showComponent(Component parent, File file)
	{
		boolean success = false;

		try
		{
			synth.setFile(file);

			// open returning false means no AN1X bulk data was found; an exception skips this
			// dialog and goes to the catch, leaving success false.
			if ((success = synth.open(parent, false)) == false)
			{
				JOptionPane.showMessageDialog(this,
					"Error: No AN1X Bulk SYSEX data found in \"" +
						file.getAbsolutePath() + "\"",
					BaseFrame.getAppTitle(),
					JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception e)
		{
			// Open failed.
			javax.swing.JOptionPane.showMessageDialog(this,
				"Run Time Error: " + e.getMessage(),
				BaseFrame.getAppTitle(),
				javax.swing.JOptionPane.ERROR_MESSAGE);
			AppLog.error("Application Error", e);
		}
		finally
		{
			// Dirty flags are cleared and listeners told only after a successful open, so a failed
			// load leaves the document's flags as they were.
			if (success)
			{
				String filePath =
					file.getAbsolutePath();

				filePath.toUpperCase().toLowerCase();

				synth.clearDirtyFlags();
				notifyListeners();
			}
		}
	}

	@Override
	public final boolean saveFile(boolean copy)
	{
		try
		{
			// A chooser is shown for save-as copies or when hasFile is set; otherwise the document
			// is saved to its current file with no prompt.
			if (copy || (hasFile == true))
			{
				FileChooser chooser = new FileChooser();

				if (chooser.showSaveDialog(this,
					BaseFrame.getAppTitle() + " - Select the file to save to",
					synth.getFile().getParentFile(), synth.getFile(),
					synth.getSource(), "FileSave") == false)
				{
					return false; // User cancelled the save.
				}

				// The new path is applied before the format check, so with an unsupported type the
				// document keeps its type but is saved to the chosen file.
				synth.setFile(chooser.getSelectedFile());

				if (((An1xSynthDocument)synth).supportsFormat(chooser.getFileType()))
				{
					SynthType newSynthType = chooser.getFileType();

					// The chooser's generic SYX and MID types are narrowed to the variant for the
					// document's format, tested in AN1, PLG150, AN200 order; if none matches, the
					// generic type is kept.
					if (newSynthType == SynthType.SYX)
					{
						if (((An1xSynthDocument)synth).isAn1Format())
						{
							newSynthType = SynthType.AN1X_SYX;
						}
						else if (((An1xSynthDocument)synth).isPlg150Format())
						{
							newSynthType = SynthType.PLG150AN_SYX;
						}
						else if (((An1xSynthDocument)synth).isAn200Format())
						{
							newSynthType = SynthType.AN200_SYX;
						}
					}
					else if (newSynthType == SynthType.MID)
					{
						if (((An1xSynthDocument)synth).isAn1Format())
						{
							newSynthType = SynthType.AN1X_MID;
						}
						else if (((An1xSynthDocument)synth).isPlg150Format())
						{
							newSynthType = SynthType.PLG150AN_MID;
						}
						else if (((An1xSynthDocument)synth).isAn200Format())
						{
							newSynthType = SynthType.AN200_MID;
						}
					}

					// Duplicate the document in the newly selected format.
					synth = (An1xSynthDocument)synth.duplicate(newSynthType);
					// Overwrite the file member with the newly selected output file path.
					synth.setFile(chooser.getSelectedFile());
					// Point the editor views at the new document.
					if (firstPane != null)
					{
						firstPane.setMode(synth);
					}
					if (secondPane != null)
					{
						secondPane.setMode(synth);
					}
					synth.refresh();
				}
			}

			// Save changes to the original document or the newly selected target document
			// type.
			synth.save();
			setTitle(synth.getFile().getName());

			synth.clearDirtyFlags();
			notifyListeners();
			// Cleared after each successful save, so the next plain save writes without prompting
			// until hasFile is set again.
			hasFile = false;

			return true;
		}
		catch (Exception e2)
		{
			// Save failed.
			JOptionPane.showMessageDialog(this,
				"Run Time Error: " + e2.getMessage(),
				BaseFrame.getAppTitle(),
				JOptionPane.ERROR_MESSAGE);
			// Any exception while choosing, converting or saving is shown and logged, and false is
			// returned; changes already made to synth or the panes are not undone.
			AppLog.error("Application Error", e2);
			return false;
		}
	}

	@Override
	public final ViewContainer createPanel()
	{
		return new SynthDocumentFactory(this, synth, helpSet,
			helpBroker, undoSupport);
	}

	/**
	 * Builds the label for a synth window from the document's target: with the mode suffix on, an
	 * enabled AN200 document gives "AN200 Synthesizer (P)" and a disabled one "AN200 Synthesizer
	 * (S)". An unknown target returns "** Error" at once, without any suffix.
	 */
	public final String detachPane1()
	{
		String result = null;

		switch (synth.getTarget())
		{
			case AN1X_SYNTHESIZER:
				result = new String("AN1X Synthesizer");
				break;
			case PLG150AN_SYNTHESIZER:
				result = new String("PLG150-AN Synthesizer");
				break;
			case AN200_SYNTHESIZER:
				result = new String("AN200 Synthesizer");
				break;
			default :
				return "** Error";
		}

		if (Settings.showModeSuffix)
		{
			if (synth.getEnabled())
			{
				result += " (P)";
			}
			else
			{
				result += " (S)";
			}
		}
		return result;
	}
}
