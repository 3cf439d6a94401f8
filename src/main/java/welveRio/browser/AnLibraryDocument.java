/*
 * Child window that presents an AN library. It passes its root node straight to the shared window
 * base, reports fixed "AN Library" text for both its title and its file name, and classifies
 * itself by the root's source type. Its view is a LibraryDocumentFactory built from the same root
 * plus the help and undo objects, so the tree and table it shows are library views.
 */
package welveRio.browser;

import java.awt.Component;
import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDesktopPane;

import common.BaseFrame;
import common.ChildWindow;
import common.SynthType;
import common.ViewContainer;
import app.database.AnLibrary;

public final class AnLibraryDocument extends ChildWindow
{
	public AnLibraryDocument(AnLibrary sketch, BaseFrame owner,
			javax.swing.undo.UndoableEditSupport undoSupport,
			JDesktopPane desktopPane, HelpSet helpSet, HelpBroker helpBroker,
			boolean isStatsEnabled, boolean isStandardLifecycle,
			boolean initSizeHint, boolean initPos)
	{
		super(sketch, owner, undoSupport, desktopPane, helpSet, helpBroker,
				isStatsEnabled, isStandardLifecycle, initSizeHint, initPos);
	}
			
	@Override
	public final String getWindowTitle()
	{
		return new String("AN Library");
	}

	@Override
	public final String getFileName(boolean chidren)
	{
		return new String("AN Library");
	}

	@Override
	public final String getNewFilePath()
	{
		// New documents take the component's name as their path rather than a path built from
		// settings.
		return this.getName();
	}

	@Override
	public final boolean isSynthWindow()
	{
		if (synth.getSource() == SynthType.AN1X_SYNTHESIZER)
		{
			return true;
		}
		return false;
	}

	@Override
	public final boolean isPrimarySynthWindow()
	{
		return isSynthWindow();
	}

	@Override
	public final boolean isLibraryWindow()
	{
		// Only the library source type counts here; a root whose source is the synthesizer type is
		// reported as a synth window by isSynthWindow instead.
		if (synth.getSource() == SynthType.AN1X_SYNTHESIZER_LIBRARY)
		{
			return true;
		}
		return false;
	}

	@Override
	public final void showComponent(Component parent, File file)
	{
	}

	@Override
	public final boolean saveFile(boolean saveAs)
	{
		return false;
	}

	@Override
	public final ViewContainer createPanel()
	{
		return new LibraryDocumentFactory(this, synth, helpSet,
			helpBroker, undoSupport);
	}
}
