/*
 * Drives the AN Library of the shared program through its window, menus and context menus, and
 * checks both the rows shown and the Derby rows behind them. Entries come from documents built in
 * memory by document() or written to disk by an1File(). They are added through the tree's Add to
 * Library item, the table's item, or a drop. Names carry the suffix T so they are new to a Library
 * that keeps rows from earlier runs. Library work runs in the background, so checks wait in
 * settled() until the wait cursor is gone and the condition holds. closeAll() clears dirty flags
 * before closing windows.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import app.database.AnLibrary;
import common.ChildWindow;
import common.Clipboard2;
import common.SynthType;
import common.database.FileEntry;
import common.midi.MidiManager;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.ItemTable;
import common.tree.TableTransferHandler;
import welveRio.browser.AnLibraryDocument;
import welveRio.browser.ObjectTree;

/** The Library: its window, adding, editing, deleting, file usage, references, audition, filter, statistics, batch import. */
class LibraryTest
{
	static An1xFactory app;
	/**
	 * The time in ms modulo 36^3, written in base 36, so one to three characters long; for
	 * example, 100000 % 46656 = 6688, which gives 55s.
	 */
	static final String T = Long.toString(System.currentTimeMillis() % 46656, 36);	// names new to a Library kept from earlier runs

	/** The Library, once the program has read it. */
	static AnLibrary library() throws Exception
	{
		app = TestApp.get();
		// saveWindowState() returns the Library here. Having at least three authors is taken as
		// the sign that it has been read.
		AnLibrary lib = app.saveWindowState();
		waitFor("library read", () -> lib.getAuthorTable().getChildCount() >= 3);
		return lib;
	}

	/** Waits for the condition and for the program's background task to end (its wait cursor gone). */
	static void settled(String what, BooleanSupplier cond) throws Exception
	{
		// The cursor check keeps a condition that is met midway through a background task from
		// ending the wait too early.
		waitFor(what, () -> app.getCursor().getType() != java.awt.Cursor.WAIT_CURSOR && cond.getAsBoolean());
	}

	static void waitFor(String what, BooleanSupplier cond) throws Exception
	{
		if (!TestApp.waitFor(10000, cond))
			fail("timed out: " + what + " " + (app == null ? "" : app.saveWindowState().getItemLabels()));
	}

	static JMenuItem item(Container root, String text)
	{
		// Matches exact text, depth first. A JMenu keeps its items in its popup menu, not among
		// its components, so the search goes through getPopupMenu().
		for (Component c : root.getComponents())
		{
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
			JMenuItem m = c instanceof JMenu ? item(((JMenu) c).getPopupMenu(), text) : c instanceof Container ? item((Container) c, text) : null;
			if (m != null) return m;
		}
		return null;
	}

	/**
	 * Returns the first component of the type found depth first, or null.
	 */
	static <T extends Component> T child(Container root, Class<T> type)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c)) return type.cast(c);
			T t = c instanceof Container ? child((Container) c, type) : null;
			if (t != null) return t;
		}
		return null;
	}

	/** Window, View AN Library: the Library window, showing its table of the given kind. */
	static ItemTable libraryTable(String show) throws Exception
	{
		library();
		JMenuItem view = item(app.getJMenuBar(), "View AN Library");
		ChildWindow[] lw = new ChildWindow[1];
		TestApp.onEdt(() -> {
			// doClick toggles the view, so it is clicked only when the Library window is not shown
			// yet; the Library frame is then found by its class.
			if (!view.isSelected()) view.doClick();
			for (JInternalFrame f : app.getDesktopPane().getAllFrames()) if (f instanceof AnLibraryDocument) lw[0] = (ChildWindow) f;
		});
		ChildWindow w = lw[0];
		assertTrue(w != null && w.isLibraryWindow(), "library window");
		TestApp.onEdt(w::showPane1Table);
		ItemTable t = w.getTable1();
		// The Show item is taken from the context menu opened below the last row, with no row
		// selected.
		TestApp.onEdt(() -> { t.clearSelection(); popup(t, -1, "Show " + show, false); });
		return t;
	}

	static void closeAll() throws Exception
	{
		// Dirty flags are cleared before the close action, so it has no changes to ask about.
		TestApp.onEdt(() -> { for (JInternalFrame f : app.getDesktopPane().getAllFrames()) { ((ChildWindow) f).getSynth().clearDirtyFlags(); f.doDefaultCloseAction(); } });
	}

	/** Opens the table's context menu over a row (-1: below the rows) and clicks the item. */
	static void popup(ItemTable t, int row, String text, boolean later)
	{
		// Row -1 places the point 5 px below the last row. For example, 10 rows of 16 px give a
		// rectangle at y 165, and the event lands at (3, 166).
		Rectangle r = row < 0 ? new Rectangle(2, t.getRowCount() * t.getRowHeight() + 5, 1, 1) : t.getCellRect(row, 0, true);
		// A right-button press marked as a popup trigger, built without a real click, so
		// createPopupMenu chooses its items for that point.
		JPopupMenu menu = t.createPopupMenu(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
		JMenuItem mi = item(menu, text);
		assertNotNull(mi, "no popup item " + text + " rows " + java.util.Arrays.toString(t.getSelectedRows()));
		// later is used for items that open a modal dialog, so the caller can go on and answer it.
		if (later) SwingUtilities.invokeLater(mi::doClick); else mi.doClick();
	}

	/**
	 * Returns the first row whose cell in the column equals the name, or -1.
	 */
	static int row(ItemTable t, int column, String name)
	{
		for (int i = 0; i < t.getRowCount(); i++)
			if (name.equals(t.getValueAt(i, column))) return i;
		return -1;
	}

	/** A new document of the type in a window, its first voices named. */
	static ChildWindow document(SynthType type, String... names) throws Exception
	{
		// The file is null: the document exists only in memory until openPort shows it in a
		// window, which then becomes the selected frame.
		An1xSynthDocument doc = new An1xSynthDocument(null, type);
		for (int i = 0; i < names.length; i++) doc.getVoices().getVoice(i).setText(names[i]);
		TestApp.onEdt(() -> app.openPort(doc));
		return (ChildWindow) app.getDesktopPane().getSelectedFrame();
	}

	/** An .an1 file written by the program's own writer (what File, Save reaches), its first voices named. */
	static File an1File(File dir, String file, String... names) throws Exception
	{
		File f = new File(dir, file);
		An1xSynthDocument doc = new An1xSynthDocument(f, SynthType.AN1);
		for (int i = 0; i < names.length; i++) doc.getVoices().getVoice(i).setText(names[i]);
		// save() writes the file directly, with no window or chooser involved.
		doc.save();
		return f;
	}

	static Object column(AnLibrary lib, String table, String column, String name) throws Exception
	{
		// Returns the first column of the first row with the name, or null when no row has it.
		ResultSet rs = lib.getConnection().createStatement().executeQuery("SELECT " + column + " FROM APP." + table + " WHERE NAME='" + name + "'");
		return rs.next() ? rs.getObject(1) : null;
	}

	static TreePath pathOf(BaseNode node)
	{
		// Builds the path from the root down by recursing to the parent first.
		return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
	}

	/** Selects the window's voices in its tree and clicks Add to Library in the tree's context menu. */
	static void addFromTree(ChildWindow w, int... voices) throws Exception
	{
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		TestApp.onEdt(() -> {
			TreePath[] paths = new TreePath[voices.length];
			for (int i = 0; i < voices.length; i++) paths[i] = pathOf(doc.getVoices().getVoice(voices[i]));
			ObjectTree tree = (ObjectTree) w.getTree1();
			tree.setSelectionPaths(paths);
			item(tree.createPopupMenu(), "Add to Library").doClick();
		});
	}

	@Test
	void windowMenuOpensTheLibraryWindowOnItsTables() throws Exception
	{
		ItemTable t = libraryTable("Authors");
		assertEquals("AN Library", app.getDesktopPane().getSelectedFrame().getTitle());
		assertTrue(row(t, 0, "Unknown") >= 0 && row(t, 0, "Yamaha") >= 0, "default authors listed");
		closeAll();
		// Closing the Library window unticks its Window menu item.
		assertFalse(item(app.getJMenuBar(), "View AN Library").isSelected());
	}

	@Test
	void addsVoicesSequencesAndSongsFromTreeTableAndDrop() throws Exception
	{
		AnLibrary lib = library();
		ItemTable lt = libraryTable("Voices");
		// Counts are taken before any additions; each later check expects exactly one more.
		int voices = lib.getVoices().getChildCount(), seqs = lib.getSequences().getChildCount(), songs = lib.getTracks().getChildCount();

		ChildWindow an1 = document(SynthType.AN1X_SYX, "TreeV" + T, "TablV" + T, "DropV" + T);
		An1xSynthDocument doc = (An1xSynthDocument) an1.getSynth();
		ObjectTree tree = (ObjectTree) an1.getTree1();
		addFromTree(an1, 0);
		settled("voice add", () -> lib.getVoices().getChildCount() == voices + 1);
		TestApp.onEdt(() -> {
			doc.getSequencesPart().getSequence(0).setText("TreeSeq");
			doc.getSequencesPart().getSequence(0).readFrom(new java.io.ByteArrayInputStream(new byte[] { 4, 8, 5 }), false);
			tree.setSelectionPath(pathOf(doc.getSequencesPart().getSequence(0)));
			item(tree.createPopupMenu(), "Add to Library").doClick();
		});
		settled("tree add", () -> lib.getVoices().getChildCount() == voices + 1 && lib.getSequences().getChildCount() == seqs + 1);

		TestApp.onEdt(an1::showPane1Table);
		ItemTable st = an1.getTable1();
		// Row 1 of the document's table is the second voice, TablV.
		TestApp.onEdt(() -> { st.setRowSelectionInterval(1, 1); popup(st, 1, "Add to Library", false); });
		settled("table add", () -> row(lt, 1, "TablV" + T) >= 0);

		TestApp.onEdt(() -> {
			st.setRowSelectionInterval(2, 2);
			// The transferable is made from the document table's row 2 (DropV) after
			// Clipboard2.activate(). It is handed to the Library table's handler the way a drop
			// would be.
			Transferable data = ((TableTransferHandler) st.getTransferHandler()).createTransferable(st);
			Clipboard2.activate();
			lt.setRowSelectionInterval(0, 0);
			assertTrue(lt.getTransferHandler().canImport(lt, data.getTransferDataFlavors()));
			assertTrue(lt.getTransferHandler().importData(lt, data));
		});
		settled("drop add", () -> row(lt, 1, "DropV" + T) >= 0);
		// Three voices were added, one by each route, and the last one is also checked in Derby.
		assertEquals(voices + 3, lt.getRowCount());
		assertNotNull(column(lib, "VOICES", "ID", "DropV" + T), "row stored in Derby");

		ChildWindow an200 = document(SynthType.AN200_SYX, "Unused", "SongP" + T);
		An1xSynthDocument doc2 = (An1xSynthDocument) an200.getSynth();
		TestApp.onEdt(() -> {
			// A measure of the first song gets a pattern index. Adding the song must add one row
			// to the songs table, which Show Songs lists.
			doc2.getSongs().getSong(0).getMeasure(0).setPatternIndex(257);
			ObjectTree tree2 = (ObjectTree) an200.getTree1();
			tree2.setSelectionPath(pathOf(doc2.getSongs().getSong(0)));
			item(tree2.createPopupMenu(), "Add to Library").doClick();
		});
		settled("song add", () -> lib.getTracks().getChildCount() == songs + 1);
		TestApp.onEdt(() -> popup(lt, -1, "Show Songs", false));
		assertEquals(songs + 1, lt.getRowCount());
		closeAll();
	}

	@Test
	void editsCategoryRatingCommentAndAuthorOfEverySelectedRow() throws Exception
	{
		AnLibrary lib = library();
		addFromTree(document(SynthType.AN1X_SYX, "EdA" + T, "EdB" + T), 0, 1);
		settled("added", () -> lib.getVoices().findChild("EdB" + T) != null);
		ItemTable t = libraryTable("Voices");
		// menu item, dialog, table column, value shown on both rows once the edit is done
		String[][] steps = { { "Edit Category...", "Set Category", "0", "Or" }, { "Edit Rating...", "Set Rating", "3", "3" },
			{ "Edit Comment...", "Set Comment", "4", "two of them" }, { "Edit Author...", "Select Author", "5", "Auth" + T } };
		// Each step selects both rows, opens the edit dialog, sets the value and waits until both
		// rows show it.
		for (String[] step : steps)
		{
			TestApp.onEdt(() -> {
				int a = row(t, 1, "EdA" + T), b = row(t, 1, "EdB" + T);
				t.setRowSelectionInterval(a, a);
				t.addRowSelectionInterval(b, b);
				popup(t, a, step[0], true);
			});
			JDialog d = TestApp.awaitDialog(step[1], 5000);
			TestApp.onEdt(() -> {
				// The dialog holds an editable combo (the value is typed in, such as a new
				// author), a fixed combo (index 3 is taken) or a text field.
				JComboBox box = child(d, JComboBox.class);
				if (box == null) child(d, JTextField.class).setText(step[3]);
				else if (box.isEditable()) box.setSelectedItem(step[3]);
				else box.setSelectedIndex(3);
			});
			TestApp.click(d, "Ok");
			int c = Integer.parseInt(step[2]);
			settled(step[0], () -> step[3].equals(String.valueOf(t.getValueAt(row(t, 1, "EdA" + T), c)))
				&& step[3].equals(String.valueOf(t.getValueAt(row(t, 1, "EdB" + T), c))));
		}
		for (String name : new String[] { "EdA" + T, "EdB" + T })
		{
			// Index 3 in the fixed combos is stored as 3 for both category (shown as Or) and
			// rating. The author column holds the new author's ID.
			assertEquals(3, column(lib, "VOICES", "CATEGORY", name));
			assertEquals(3, column(lib, "VOICES", "RATING", name));
			assertEquals("two of them", column(lib, "VOICES", "COMMENT", name));
			assertEquals(column(lib, "AUTHORS", "ID", "Auth" + T), column(lib, "VOICES", "AUTHOR", name));
		}
		closeAll();
	}

	/** The frame of the given title that the program opened, its list's items; the frame is closed. */
	static String listFrame(String title) throws Exception
	{
		JFrame[] f = new JFrame[1];
		// Polls Frame.getFrames() until a showing frame has the title; its list is read and then
		// the frame is disposed.
		waitFor(title, () -> { for (Frame w : Frame.getFrames()) if (w.isShowing() && title.equals(w.getTitle())) f[0] = (JFrame) w; return f[0] != null; });
		JList list = child(f[0].getContentPane(), JList.class);
		String items = "";
		for (int i = 0; i < list.getModel().getSize(); i++) items += list.getModel().getElementAt(i) + "\n";
		TestApp.onEdt(f[0]::dispose);
		return items;
	}

	@Test
	void deleteRemovesRowAndDerbyRow() throws Exception
	{
		AnLibrary lib = library();
		addFromTree(document(SynthType.AN1X_SYX, "Del" + T), 0);
		settled("added", () -> lib.getVoices().findChild("Del" + T) != null);
		ItemTable t = libraryTable("Voices");
		int rows = t.getRowCount();
		TestApp.onEdt(() -> { int r = row(t, 1, "Del" + T); t.setRowSelectionInterval(r, r); popup(t, r, "Delete", false); });
		settled("deleted", () -> t.getRowCount() == rows - 1);
		assertEquals(-1, row(t, 1, "Del" + T));
		assertNull(column(lib, "VOICES", "ID", "Del" + T));
		closeAll();
	}

	@Test
	void newAuthorAddsAnAuthorRow() throws Exception
	{
		AnLibrary lib = library();
		ItemTable t = libraryTable("Authors");
		int rows = t.getRowCount();
		TestApp.onEdt(() -> popup(t, -1, "New Author...", true));
		JDialog d = TestApp.awaitDialog("New Author", 5000);
		TestApp.onEdt(() -> child(d, JTextField.class).setText("Ann" + T));
		TestApp.click(d, "OK");
		waitFor("author row", () -> row(t, 0, "Ann" + T) >= 0);
		assertEquals(rows + 1, t.getRowCount());
		assertNotNull(column(lib, "AUTHORS", "ID", "Ann" + T));
		closeAll();
	}

	@Test
	void fileUsageListsTheSourceFileAndExtractIsRefusedUnlicensedThenRebuildsTheFile() throws Exception
	{
		AnLibrary lib = library();
		File dir = Files.createTempDirectory("libjobs").toFile();
		File src = an1File(dir, "src" + T + ".an1", "FileA" + T, "FileB" + T);
		TestApp.onEdt(() -> app.openFilePath(src.getPath()));
		addFromTree((ChildWindow) app.getDesktopPane().getSelectedFrame(), 0, 1);
		settled("added", () -> lib.getVoices().findChild("FileB" + T) != null);
		ItemTable t = libraryTable("Voices");
		TestApp.onEdt(() -> { int r = row(t, 1, "FileB" + T); t.setRowSelectionInterval(r, r); popup(t, r, "List File Usage ...", false); });
		assertEquals("src" + T + ".an1\n", listFrame("List File Usage"));
		// filtered to that voice, the row shown is the entry the action lists
		JTextField name = (JTextField) child(app.getDesktopPane().getSelectedFrame(), com.byteslooser.filters.gui.TableFilterHeader.class).getComponent(1);
		TestApp.onEdt(() -> { name.setText("FileB" + T); t.setRowSelectionInterval(0, 0); popup(t, 0, "List File Usage ...", false); });
		assertEquals("src" + T + ".an1\n", listFrame("List File Usage"));

		TestApp.onEdt(() -> popup(t, -1, "Show Files", false));
		TestApp.onEdt(() -> { int r = row(t, 0, "src" + T + ".an1"); t.setRowSelectionInterval(r, r); popup(t, r, "Extract File", true); });
		// Unlicensed, Extract File shows a message (found with no title) and writes nothing: the
		// folder still holds only the source file.
		TestApp.click(TestApp.awaitDialog(null, 5000), "OK");
		assertEquals(1, dir.list().length, "nothing extracted");

		// behind the licence check: the file rebuilt from the Library entries, as the action then does
		FileEntry entry = (FileEntry) lib.getFileTable().findChild("src" + T + ".an1");
		File out = new File(dir, "extracted.an1");
		// The entry's version is used as an index into SynthType.values() to pick the document
		// type.
		An1xSynthDocument rebuilt = new An1xSynthDocument(out, SynthType.values()[entry.getVersion()]);
		// The rebuilt file is saved and reopened; its first two voices must carry the names stored
		// in the Library.
		TestApp.onEdt(() -> { rebuilt.applyFromLibrary(lib, entry); rebuilt.save(); app.openFilePath(out.getPath()); });
		An1xSynthDocument back = (An1xSynthDocument) ((ChildWindow) app.getDesktopPane().getSelectedFrame()).getSynth();
		assertEquals("FileA" + T, back.getVoices().getVoice(0).getText());
		assertEquals("FileB" + T, back.getVoices().getVoice(1).getText());
		closeAll();
	}

	@Test
	void listReferencesNamesTheSongsUsingAPatternAndDeleteAsksFirst() throws Exception
	{
		AnLibrary lib = library();
		ChildWindow w = document(SynthType.AN200_SYX, "Unused", "RefP" + T);
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		TestApp.onEdt(() -> {
			// Measure index 2 is listed as Measure: 3. Adding the song also brings in the voice
			// RefP, which settled() waits for.
			doc.getSongs().getSong(0).getMeasure(2).setPatternIndex(257);
			ObjectTree tree = (ObjectTree) w.getTree1();
			tree.setSelectionPath(pathOf(doc.getSongs().getSong(0)));
			item(tree.createPopupMenu(), "Add to Library").doClick();
		});
		settled("added", () -> lib.getVoices().findChild("RefP" + T) != null);
		ItemTable t = libraryTable("Voices");
		TestApp.onEdt(() -> { int r = row(t, 1, "RefP" + T); t.setRowSelectionInterval(r, r); popup(t, r, "List References ...", false); });
		assertTrue(listFrame("List References").matches("Song: \".*\", Measure: 3\n"));
		TestApp.onEdt(() -> { int r = row(t, 1, "RefP" + T); t.setRowSelectionInterval(r, r); popup(t, r, "Delete", false); });
		// No keeps the entry. Since there is no event to wait for, a short pause comes before the
		// check.
		TestApp.click(TestApp.awaitDialog("Delete Voice", 5000), "No");
		Thread.sleep(300);
		assertTrue(row(t, 1, "RefP" + T) >= 0, "a referenced entry is kept when the user says No");
		closeAll();
	}

	@Test
	void songsDroppedFromTheLibraryMustFitTheSongList() throws Exception
	{
		AnLibrary lib = library();
		int songs = lib.getTracks().getChildCount();
		ChildWindow w = document(SynthType.AN200_SYX);
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		ObjectTree tree = (ObjectTree) w.getTree1();
		TestApp.onEdt(() -> {
			doc.getSongs().getSong(0).getMeasure(0).setPatternIndex(257);
			// Two songs, each with one measure set, are added to the Library together.
			doc.getSongs().getSong(1).getMeasure(1).setPatternIndex(257);
			tree.setSelectionPaths(new TreePath[] { pathOf(doc.getSongs().getSong(0)), pathOf(doc.getSongs().getSong(1)) });
			item(tree.createPopupMenu(), "Add to Library").doClick();
		});
		settled("songs added", () -> lib.getTracks().getChildCount() == songs + 2);
		ItemTable t = libraryTable("Songs");
		TestApp.onEdt(() -> {
			t.setRowSelectionInterval(0, 1);
			java.awt.datatransfer.DataFlavor[] f = ((TableTransferHandler) t.getTransferHandler()).createTransferable(t).getTransferDataFlavors();
			// Two songs dropped at index i fill i and i+1. With n songs, index n-2 fits, while n-1
			// would need a slot past the end.
			int last = doc.getSongs().getChildCount() - 1;
			assertTrue(tree.canImportAt(doc.getSongs().getSong(last - 1), f, java.awt.dnd.DnDConstants.ACTION_COPY));
			assertFalse(tree.canImportAt(doc.getSongs().getSong(last), f, java.awt.dnd.DnDConstants.ACTION_COPY), "two songs past the last song");
		});
		closeAll();
	}

	@Test
	void doubleClickSendsTheVoiceToTheSynthEditBuffer() throws Exception
	{
		AnLibrary lib = library();
		String port = common.tree.Settings.primaryOutputPort;
		// The primary device settings name the same MIDI device for input and output, and
		// sysex.MidiInterfaceTester.reset() runs before the devices are chosen.
		common.tree.Settings.primaryDeviceType = 0;
		common.tree.Settings.primaryInputPort = common.tree.Settings.primaryOutputPort = "AN1x Stand-in";
		sysex.MidiInterfaceTester.reset();
		MidiManager.setInputDevice("AN1x Stand-in");
		MidiManager.setOutputDevice("AN1x Stand-in");
		addFromTree(document(SynthType.AN1X_SYX, "Aud" + T), 0);
		settled("added", () -> lib.getVoices().findChild("Aud" + T) != null);
		ItemTable t = libraryTable("Voices");
		TestApp.onEdt(() -> {
			int r = row(t, 1, "Aud" + T);
			t.setRowSelectionInterval(r, r);
			Rectangle c = t.getCellRect(r, 2, true);
			// A double click (click count 2) on column 2 of the row, dispatched straight to the
			// table.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, c.x + 2, c.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		ChildWindow w = document(SynthType.AN1X_SYX);
		BaseNode voice = ((An1xSynthDocument) w.getSynth()).getVoices().getVoice(5);
		// Receiving from the edit buffer into voice index 5 of a fresh document must bring back
		// the name the double click sent.
		TestApp.onEdt(() -> new app.edit.ReceiveFromEditBuffer(w, PortType.PRIMARY, voice).redo());
		assertEquals("Aud" + T, ((An1xSynthDocument) w.getSynth()).getVoices().getVoice(5).getText());
		// Both port settings get the output port value saved at the start.
		common.tree.Settings.primaryInputPort = common.tree.Settings.primaryOutputPort = port;
		closeAll();
	}

	@Test
	void filterAndSearchFindRowsAndSurviveSwitchingTables() throws Exception
	{
		AnLibrary lib = library();
		addFromTree(document(SynthType.AN1X_SYX, "FiltA" + T, "FiltB" + T), 0, 1);
		settled("added", () -> lib.getVoices().findChild("FiltB" + T) != null);
		ItemTable t = libraryTable("Voices");
		JTextField name = (JTextField) child(app.getDesktopPane().getSelectedFrame(), com.byteslooser.filters.gui.TableFilterHeader.class).getComponent(1);
		TestApp.onEdt(() -> name.setText("FiltB" + T));
		// With the name filter set, only FiltB remains.
		assertEquals(1, t.getRowCount());
		assertEquals("FiltB" + T, t.getValueAt(0, 1));
		TestApp.onEdt(() -> popup(t, -1, "Show Sequences", false));
		// Switching tables drops the filter, so each table shows all its rows, including Voices
		// when it comes back.
		assertEquals(lib.getSequences().getChildCount(), t.getRowCount(), "a new table starts unfiltered");
		TestApp.onEdt(() -> popup(t, -1, "Show Voices", false));
		assertEquals(lib.getVoices().getChildCount(), t.getRowCount());

		SwingUtilities.invokeLater(item(app.getJMenuBar(), "Find ...")::doClick);
		JDialog d = TestApp.awaitDialog("Find", 5000);
		TestApp.onEdt(() -> child(d, JTextField.class).setText("FiltB" + T));
		TestApp.click(d, "Ok");
		// Find must leave a selected row that holds the name.
		waitFor("found", () -> t.getSelectedRow() >= 0 && ("FiltB" + T).equals(t.getValueAt(t.getSelectedRow(), 1)));
		closeAll();
	}

	@Test
	void libraryInformationCountsEachTable() throws Exception
	{
		AnLibrary lib = library();
		SwingUtilities.invokeLater(item(app.getJMenuBar(), "Library Information ...")::doClick);
		JDialog d = TestApp.awaitDialog("Library Statistics", 5000);
		JList list = child(d, JList.class);
		// Item 0 counts voices and item 4 counts authors, each matching its table's child count.
		assertEquals("Voices: " + lib.getVoices().getChildCount(), list.getModel().getElementAt(0));
		assertEquals("Authors: " + lib.getAuthorTable().getChildCount(), list.getModel().getElementAt(4));
		TestApp.click(d, "OK");
	}

	@Test
	void batchImportAddsEveryFileOfTheFolderAndWritesItsLog() throws Exception
	{
		AnLibrary lib = library();
		File dir = Files.createTempDirectory("libbatch").toFile();
		an1File(dir, "bat" + T + ".an1", "Bat" + T);
		// A non-synth file is placed in the folder so the log must also record a refusal.
		Files.writeString(new File(dir, "notes.txt").toPath(), "not a synth file");
		int files = lib.getFileTable().getChildCount();
		SwingUtilities.invokeLater(item(app.getJMenuBar(), "Batch Import to Library ...")::doClick);
		JDialog d = TestApp.awaitDialog("Batch Import", 5000);
		TestApp.onEdt(() -> child(d, JTextField.class).setText(dir.getPath()));
		TestApp.click(d, "Next >");
		TestApp.click(d, "Finish");
		// The wizard shows a Close button once the import is done.
		waitFor("summary", () -> find(d, "Close"));
		TestApp.click(d, "Close");
		assertNotNull(lib.getVoices().findChild("Bat" + T));
		assertEquals(files + 1, lib.getFileTable().getChildCount());
		String log = Files.readString(new File(dir, "Log File.txt").toPath());
		// Each log entry gives the file name, then -- for an accepted file or ** for a refused
		// one.
		assertTrue(log.contains("bat" + T + ".an1\n -- is an AN1x AN1xEdit File") && log.contains("notes.txt\n ** is not an AN1x File"), log);
	}

	static boolean find(Container root, String text)
	{
		// True if a button at any depth has exactly this text.
		for (Component c : root.getComponents())
			if (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()) || c instanceof Container && find((Container) c, text)) return true;
		return false;
	}
}
