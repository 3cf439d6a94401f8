/*
 * Exercises the File menu of the shared program through its dialogs. It covers New for all sixteen
 * file types, saving and reopening each format, refusing a foreign file, reloading an open file,
 * the recent-file list, and Close and Close All with unsaved changes. It also covers Save As
 * conversion while saving is unlicensed, and work spaces. Items that open modal dialogs are
 * clicked through invokeLater; the test thread then waits for the dialog by title, answers it with
 * TestApp.click or the file chooser, and polls with waitFor until the desktop shows the result.
 * All windows are disposed after each test, so the next one starts on an empty desktop.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import common.AppOptions;
import common.ChildWindow;
import common.SynthType;
import common.tree.Settings;

/** File menu jobs: New, Open, recent files, Close, Save, Save As, work spaces. */
class FileMenuTest
{
	/**
	 * Labels of the New dialog's choices, kept in step with TYPES. The entry at the same index is
	 * the SynthType the choice must create, so the two sysex labels of a model share one type, as
	 * do its two MIDI labels.
	 */
	private static final String[] LABELS = {
		"AN1x - AN1xEdit File (AN1)", "AN1x - Bulk Dump Sysex File (SYX)", "AN1x - Edit Buffer Sysex File (SYX)",
		"AN1x - Bulk Dump MIDI File (MID)", "AN1x - Edit Buffer MIDI File (MID)", "PLG150-AN - AN1xEdit File (ANP)",
		"PLG150-AN - XgEdit File (ANS)", "PLG150-AN - Bulk Dump Sysex File (SYX)", "PLG150-AN - Edit Bufffer Sysex File (SYX)",
		"PLG150-AN - Bulk Dump MIDI File (MID)", "PLG150-AN - Edit Bufffer MIDI File (MID)", "AN200 - XgEdit File (AN2)",
		"AN200 - Bulk Dump Sysex File (SYX)", "AN200 - Edit Buffer Sysex File (SYX)", "AN200 - Bulk Dump MIDI File (MID)",
		"AN200 - Edit Buffer MIDI File (MID)" };
	private static final SynthType[] TYPES = {
		SynthType.AN1, SynthType.AN1X_SYX, SynthType.AN1X_SYX, SynthType.AN1X_MID, SynthType.AN1X_MID, SynthType.ANP,
		SynthType.ANS, SynthType.PLG150AN_SYX, SynthType.PLG150AN_SYX, SynthType.PLG150AN_MID, SynthType.PLG150AN_MID,
		SynthType.AN2, SynthType.AN200_SYX, SynthType.AN200_SYX, SynthType.AN200_MID, SynthType.AN200_MID };
	private static An1xFactory app;
	private static File dir;

	@BeforeAll
	static void start() throws Exception
	{
		app = TestApp.get();
		dir = Files.createTempDirectory("filemenu").toFile();
		// Waits up to 30 s until no dialog is showing, so a dialog left from the program's start
		// is not taken by the first awaitDialog.
		waitFor("no dialog", () -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) return false; return true; }, 30000);
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		closeAll(app);
	}

	/**
	 * Fails the test, naming what was awaited, when the condition stays false past the time limit.
	 */
	static void waitFor(String what, BooleanSupplier cond, long millis) throws Exception
	{
		if (!TestApp.waitFor(millis, cond))
			fail("timed out waiting for " + what);
	}

	static JMenuItem item(JMenu menu, String text)
	{
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(text)) return (JMenuItem)c;
		throw new AssertionError("no menu item " + text);
	}

	/** Clicks a File menu item later (it may open a modal dialog). */
	static void fileMenu(String text)
	{
		JMenuItem item = item(app.getFileMenu(), text);
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The selected window of the given program (also used by other tests). */
	static ChildWindow selected(An1xFactory app) { return (ChildWindow)app.getDesktopPane().getSelectedFrame(); }

	/** Disposes every window of the given program (also used by other tests). */
	static void closeAll(An1xFactory app) throws Exception
	{
		// Uses dispose and remove rather than the close action, so no window asks about unsaved
		// changes.
		TestApp.onEdt(() -> { for (JInternalFrame f : app.getDesktopPane().getAllFrames()) { f.dispose(); app.getDesktopPane().remove(f); } });
	}

	static int frames() throws Exception
	{
		// A one-element array lets the lambda that runs on the EDT hand the count back to this
		// thread.
		int[] n = new int[1];
		TestApp.onEdt(() -> n[0] = app.getDesktopPane().getAllFrames().length);
		return n[0];
	}

	/** In the file dialog with the title: picks the file type whose description holds the suffix (if given) and the file. */
	static void choose(String title, String suffix, File file) throws Exception
	{
		Container d = TestApp.awaitDialog(title, 5000);
		JFileChooser fc = chooser(d);
		TestApp.onEdt(() -> {
			// The filter is picked by the text (*suffix) in its description; for example, .an1
			// matches a description holding (*.an1). The loop does not stop at a match, so the
			// last match wins.
			if (suffix != null)
				for (FileFilter f : fc.getChoosableFileFilters())
					if (f.getDescription().contains("(*" + suffix + ")")) fc.setFileFilter(f);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/**
	 * Depth-first search for the chooser inside the dialog; returns null when none is found.
	 */
	static JFileChooser chooser(Container root)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof JFileChooser) return (JFileChooser)c;
			if (c instanceof Container) { JFileChooser f = chooser((Container)c); if (f != null) return f; }
		}
		return null;
	}

	/** File, New ..., the file type, OK: the new window. */
	static ChildWindow newDocument(String label) throws Exception
	{
		int before = frames();
		fileMenu("New");
		JDialog d = TestApp.awaitDialog("Create New File", 5000);
		TestApp.click(d, label);
		TestApp.click(d, "OK");
		// The count taken before the click tells the new frame apart; the new window is then read
		// as the selected frame.
		waitFor("new window", () -> app.getDesktopPane().getAllFrames().length > before, 5000);
		return selected(app);
	}

	/** File, Open ..., the file: the window showing it. */
	static ChildWindow open(File file) throws Exception
	{
		fileMenu("Open ...");
		choose("Select the file to open", null, file);
		// Done once the selected frame's document reports this very file.
		waitFor("window of " + file, () -> {
			ChildWindow w = (ChildWindow)app.getDesktopPane().getSelectedFrame();
			return w != null && file.equals(w.getSynth().getFile());
		}, 10000);
		return selected(app);
	}

	/** The text of the tree nodes down to the voices. */
	static String tree(ChildWindow w)
	{
		// Lists each folder under the root, then each of its children, one per line. Tests search
		// for ": name" followed by a newline, so a voice node's text ends in its name after a
		// colon.
		StringBuilder text = new StringBuilder();
		TreeModel m = w.getTree1().getModel();
		Object root = m.getRoot();
		for (int i = 0; i < m.getChildCount(root); i++)
		{
			Object folder = m.getChild(root, i);
			text.append(folder).append('\n');
			for (int j = 0; j < m.getChildCount(folder); j++)
				text.append(m.getChild(folder, j)).append('\n');
		}
		return text.toString();
	}

	/** The folders under the root of the tree. */
	static String folders(ChildWindow w)
	{
		TreeModel m = w.getTree1().getModel();
		StringBuilder text = new StringBuilder();
		// Joins the root's children with |, so folders A and B give A|B|. The result is compared
		// before saving and after reopening.
		for (int i = 0; i < m.getChildCount(m.getRoot()); i++)
			text.append(m.getChild(m.getRoot(), i)).append('|');
		return text.toString();
	}

	/** The name of the first voice, changed as the user would see it in the tree. */
	static void rename(ChildWindow w, String name) throws Exception
	{
		// refresh() makes the tree show the new name; the close test renames without it and only
		// needs the dirty flag.
		TestApp.onEdt(() -> { ((An1xSynthDocument)w.getSynth()).getVoices().getVoice(0).setText(name); w.getSynth().refresh(); });
	}

	@Test
	void newOpensAnEmptyDocumentOfEachType() throws Exception
	{
		for (int i = 0; i < LABELS.length; i++)
		{
			ChildWindow w = newDocument(LABELS[i]);
			An1xSynthDocument doc = (An1xSynthDocument)w.getSynth();
			assertEquals(TYPES[i], doc.getSource(), LABELS[i]);
			// Edit-buffer types hold one voice and the others 128. The shortened text "Edit Buf"
			// matches every edit-buffer label as written.
			assertEquals(LABELS[i].contains("Edit Buf") ? 1 : 128, doc.getVoices().getChildCount(), LABELS[i]);
			// A new document already has a file name, ending in its type's suffix.
			assertTrue(doc.getFile().getName().endsWith(SynthType.getFileSuffix(TYPES[i])), doc.getFile().getName());
			closeWindows();
		}
		fileMenu("New");
		TestApp.click(TestApp.awaitDialog("Create New File", 5000), "Cancel");
		// Cancel opens no window, so there is no event to wait for; the short pause gives a wrong
		// frame time to appear before the count is checked.
		Thread.sleep(300);
		assertEquals(0, frames());
		// The setting is global. With it on, a second New answered with OK alone must create the
		// type chosen before, index 11 (AN2). The old value is restored in finally even when an
		// assertion fails.
		boolean remember = Settings.rememberLastNewFileType;
		Settings.rememberLastNewFileType = true;
		try
		{
			newDocument(LABELS[11]);
			fileMenu("New");
			TestApp.click(TestApp.awaitDialog("Create New File", 5000), "OK");
			waitFor("remembered type", () -> app.getDesktopPane().getAllFrames().length == 2, 5000);
			assertEquals(SynthType.AN2, selected(app).getSynth().getSource());
		} finally
		{
			Settings.rememberLastNewFileType = remember;
		}
	}

	@Test
	void eachFormatIsSavedAndOpenedWithItsVoices() throws Exception
	{
		for (int i = 0; i < LABELS.length; i++)
		{
			ChildWindow w = newDocument(LABELS[i]);
			rename(w, "Voice " + i);
			String folders = folders(w);
			File file = new File(dir, "saved" + i + SynthType.getFileSuffix(TYPES[i]));
			// saveFile(false) runs later because it opens the modal save chooser that choose()
			// answers.
			SwingUtilities.invokeLater(() -> w.saveFile(false));
			choose("Select the file to save to", null, file);
			// A non-empty file and a document that is no longer dirty together mark the save as
			// finished.
			waitFor("saved " + file, () -> file.length() > 0 && !w.getSynth().isDirty(), 10000);
			closeWindows();
			// The format is detected from the file after its window is gone. The reopened document
			// must then match the type, the renamed voice and the folder list.
			assertEquals(TYPES[i], An1xSynthDocument.detectFormat(file), LABELS[i]);
			ChildWindow o = open(file);
			assertEquals(TYPES[i], o.getSynth().getSource(), LABELS[i]);
			assertTrue(tree(o).contains(": Voice " + i + "\n"), LABELS[i] + ":\n" + tree(o));
			assertEquals(folders, folders(o), LABELS[i]);
			closeWindows();
		}
	}

	@Test
	void anotherKindOfFileIsRefused() throws Exception
	{
		// Text content under a .syx name, so the suffix alone does not make the file acceptable.
		File text = new File(dir, "notes.syx");
		Files.writeString(text.toPath(), "not a synthesizer file");
		fileMenu("Open ...");
		choose("Select the file to open", null, text);
		JDialog message = TestApp.awaitDialog("an.factory", 5000);
		assertTrue(textOf(message).contains("notes.syx: Unrecongised file type"), textOf(message));
		TestApp.click(message, "OK");
		assertEquals(0, frames());
	}

	static String textOf(Container root)
	{
		// Collects label texts and option-pane messages at any depth. A message can also be
		// reached again through labels inside the pane, so the result is only searched with
		// contains.
		StringBuilder s = new StringBuilder();
		for (Component c : root.getComponents())
		{
			if (c instanceof javax.swing.JLabel) s.append(((javax.swing.JLabel)c).getText());
			if (c instanceof javax.swing.JOptionPane) s.append(((javax.swing.JOptionPane)c).getMessage());
			if (c instanceof Container) s.append(textOf((Container)c));
		}
		return s.toString();
	}

	/** A file of the given type saved by the program, holding a voice of the given name. */
	static File saved(String label, String name, String file) throws Exception
	{
		ChildWindow w = newDocument(label);
		rename(w, name);
		File f = new File(dir, file);
		SwingUtilities.invokeLater(() -> w.saveFile(false));
		choose("Select the file to save to", null, f);
		waitFor("saved " + f, () -> f.length() > 0 && !w.getSynth().isDirty(), 10000);
		// The window is disposed directly, so the caller's open() reads the file into a fresh
		// window.
		TestApp.onEdt(() -> { w.dispose(); app.getDesktopPane().remove(w); });
		return f;
	}

	@Test
	void openingAnOpenFileAsksToReloadIt() throws Exception
	{
		File f = saved(LABELS[0], "Kept", "reload.an1");
		ChildWindow w = open(f);
		// The open copy now differs from the file, so answering Yes must bring back Kept in the
		// same window, leaving one frame.
		rename(w, "Changed");
		fileMenu("Open ...");
		choose("Select the file to open", null, f);
		JDialog ask = TestApp.awaitDialog("an.factory", 5000);
		assertTrue(textOf(ask).contains("\"reload.an1\" is already open. Reload from file?"), textOf(ask));
		TestApp.click(ask, "Yes");
		waitFor("reloaded", () -> tree(w).contains(": Kept\n"), 5000);
		assertEquals(1, frames());
	}

	@Test
	void recentFileReopensFromTheFileMenu() throws Exception
	{
		File f = saved(LABELS[5], "Recent", "recent.anp");
		open(f);
		closeWindows();
		// The recent-file item starts with its number and a space, which keeps the prefix from
		// matching other items.
		JMenuItem first = item(app.getFileMenu(), "1 ");
		assertEquals("1 recent.anp", first.getText());
		SwingUtilities.invokeLater(first::doClick);
		waitFor("reopened", () -> app.getDesktopPane().getSelectedFrame() != null, 5000);
		assertTrue(tree(selected(app)).contains(": Recent\n"));
	}

	@Test
	void closeAndCloseAllAskAboutChanges() throws Exception
	{
		File f = saved(LABELS[0], "Clean", "close.an1");
		ChildWindow w = open(f);
		// No refresh is done here; the document is dirty all the same, which is what Close checks.
		TestApp.onEdt(() -> { ((An1xSynthDocument)w.getSynth()).getVoices().getVoice(0).setText("Dirty"); });
		assertTrue(w.getSynth().isDirty());
		fileMenu("Close");
		JDialog ask = TestApp.awaitDialog("an.factory", 5000);
		assertTrue(textOf(ask).contains("\"close.an1\" has been modified"), textOf(ask));
		// Cancel keeps the window open. Close All then asks again, and Discard closes it without
		// saving.
		TestApp.click(ask, "Cancel");
		assertEquals(1, frames());
		fileMenu("Close All");
		TestApp.click(TestApp.awaitDialog("an.factory", 5000), "Discard");
		waitFor("closed", () -> app.getDesktopPane().getAllFrames().length == 0, 5000);
	}

	@Test
	void saveIsLicensedAndSaveAsConvertsTheDocument() throws Exception
	{
		File f = saved(LABELS[1], "Convert", "bulk.syx");
		ChildWindow w = open(f);
		// With frame check off, the saving items and Export to are disabled while Close stays
		// enabled. Save As is reached through saveFile(true) called directly.
		assertFalse(AppOptions.isFrameCheckEnabled());
		for (String name : new String[] { "Save", "Save As", "Save All", "Export to" })
			assertFalse(item(app.getFileMenu(), name).isEnabled(), name);
		assertTrue(item(app.getFileMenu(), "Close").isEnabled());
		// Named without a suffix: the .an1 filter chosen in the chooser makes the file written
		// converted.an1.
		File an1 = new File(dir, "converted");
		SwingUtilities.invokeLater(() -> w.saveFile(true));
		choose("Select the file to save to", ".an1", an1);
		File written = new File(dir, "converted.an1");
		waitFor("converted", () -> written.length() > 0, 10000);
		// After Save As the window holds an AN1 document, so its source, file, title and tree root
		// label all change.
		assertEquals(SynthType.AN1, w.getSynth().getSource());
		assertEquals(written, w.getSynth().getFile());
		assertEquals("converted.an1", w.getTitle());
		assertEquals("AN1x - AN1xEdit File", String.valueOf(w.getTree1().getModel().getRoot()));
		closeWindows();
		assertEquals(SynthType.AN1, An1xSynthDocument.detectFormat(written));
		assertTrue(tree(open(written)).contains(": Convert\n"));
	}

	@Test
	void workSpaceRestoresTheWindows() throws Exception
	{
		File f = saved(LABELS[6], "Space", "space.ans");
		ChildWindow w = open(f);
		TestApp.onEdt(() -> { w.showSplitLeftRight(); w.showPane2Table(); });
		// Menu index 5 is checked to be Window before its items are used.
		JMenu windowMenu = app.getJMenuBar().getMenu(5);
		assertEquals("Window", windowMenu.getText());
		for (String view : new String[] { "View AN1x Synth", "View AN Library" })
			TestApp.onEdt(() -> { if (!item(windowMenu, view).isSelected()) item(windowMenu, view).doClick(); });
		waitFor("synth and library", () -> app.getDesktopPane().getAllFrames().length == 3, 20000);
		File space = new File(dir, "work.exw");
		fileMenu("Save Work Space");
		choose("Select the file to save to", null, space);
		waitFor("work space", () -> space.length() > 0, 5000);
		closeWindows();
		fileMenu("Open Work Space");
		choose("Select the work space to open", null, space);
		waitFor("restored", () -> app.getDesktopPane().getAllFrames().length == 3, 20000);
		// Frames are sorted by kind; the one that is neither library nor synth is the file window.
		ChildWindow file = null, synth = null, library = null;
		for (JInternalFrame frame : app.getDesktopPane().getAllFrames())
		{
			ChildWindow c = (ChildWindow)frame;
			if (c.isLibraryWindow()) library = c;
			else if (c.isSynthWindow()) synth = c;
			else file = c;
		}
		assertNotNull(synth);
		assertNotNull(library);
		assertEquals(f, file.getSynth().getFile());
		// The split and pane modes set before saving come back: pane 1 shows a tree and pane 2
		// does not.
		assertTrue(file.hasSplit() && file.isHorizontalSplit() && file.isTree1Mode() && !file.isTree2Mode());
		assertTrue(tree(file).contains(": Space\n"));
	}
}
