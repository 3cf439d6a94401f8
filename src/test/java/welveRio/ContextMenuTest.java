/*
 * Drives the application's document windows through the Swing UI to check tree and table context
 * menus, their key bindings, in-place cell edits, undo, and drag and drop inside and between
 * windows. Each test opens fresh documents with newDocument, which records them in the shared
 * opened list so closeLeftovers can dispose them after a failure. UI work runs on the event thread
 * through TestApp.onEdt, and results are polled with waitFor because actions post their edits
 * asynchronously. Menu items that open modal dialogs are clicked later through invokeLater, which
 * leaves the test thread free to drive the dialog. The drag helpers build the transferable and
 * call the transfer handlers directly, with Clipboard2.activate before the import and waits for
 * Clipboard2 to go inactive before and after it.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import an1x.patch.Scene;
import an1x.patch.Voice;
import app.song.Song;
import app.song.SongMeasure;
import common.ChildWindow;
import common.Clipboard2;
import common.VoiceCategories;
import common.tree.BaseNode;
import welveRio.browser.ObjectTable;
import welveRio.browser.ObjectTree;

/** Tree and table context menus, their keys, cell edits, undo, and drag and drop in and between windows. */
class ContextMenuTest
{
	/**
	 * The running application, set by each newDocument call; waitFor and posted read its menu bar,
	 * so a test must open a document before using them.
	 */
	private static An1xFactory app;
	/**
	 * Document windows opened and not yet closed; newDocument uses it to tell a fresh window from
	 * earlier ones, and close and closeLeftovers remove from it.
	 */
	private static final List<ChildWindow> opened = new ArrayList<>();

	/** File, New ..., the given file type, OK: the new document window. */
	static ChildWindow newDocument(String type) throws Exception
	{
		app = TestApp.get();
		JMenuItem item = find(app.getFileMenu().getPopupMenu(), "New ...");
		// The dialog is modal, so the click is queued on the event thread rather than run and
		// waited for, which would block this thread until the dialog closed.
		SwingUtilities.invokeLater(item::doClick);
		JDialog d = TestApp.awaitDialog("Create New File", 5000);
		TestApp.click(d, type);
		TestApp.click(d, "OK");
		ChildWindow[] w = new ChildWindow[1];
		// The selected frame may still be an older window for a while after OK, so the wait also
		// requires a window not yet in opened; the one-element array lets the lambda hand the
		// window out.
		waitFor("new window", () -> (w[0] = (ChildWindow) app.getDesktopPane().getSelectedFrame()) != null
			&& !opened.contains(w[0]));
		opened.add(w[0]);
		TestApp.onEdt(() -> find(app.getJMenuBar().getMenu(2).getPopupMenu(), "Tree").doClick()); // whatever view others left
		return w[0];
	}

	static void close(ChildWindow w) throws Exception
	{
		// Hiding and disposing both run on the event thread; the window leaves opened only
		// afterwards, so closeLeftovers does not close it a second time.
		TestApp.onEdt(() -> { w.setVisible(false); w.dispose(); });
		opened.remove(w);
	}

	/** A failed test leaves no document window behind. */
	@AfterEach
	void closeLeftovers() throws Exception
	{
		// Iterates over a copy because close removes each window from opened while the loop runs.
		for (ChildWindow w : new ArrayList<>(opened)) close(w);
		// String.valueOf turns a null title into text, so startsWith never meets null; the "List
		// Ref" prefix covers both List References and List Referenced Sequences windows.
		TestApp.onEdt(() -> { for (java.awt.Frame f : java.awt.Frame.getFrames()) if (String.valueOf(f.getTitle()).startsWith("List Ref")) f.dispose(); });
	}

	/**
	 * Depth-first search for the first menu item whose text equals text exactly, or null; a
	 * JMenu's items are searched through its popup menu because they are not among its components.
	 */
	static JMenuItem find(Container root, String text)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
			if (c instanceof JMenu) { JMenuItem m = find(((JMenu) c).getPopupMenu(), text); if (m != null) return m; }
			else if (c instanceof Container) { JMenuItem m = find((Container) c, text); if (m != null) return m; }
		}
		return null;
	}

	static void waitFor(String what, BooleanSupplier cond) throws Exception
	{
		// Polls cond for up to 5000 ms and fails on timeout; for a wait named "Undo ..." the
		// message adds the Edit menu's first item, e.g. "timed out waiting for Undo rename Voice,
		// menu shows Undo initialise Voice".
		if (!TestApp.waitFor(5000, cond))
			fail("timed out waiting for " + what + (what.startsWith("Undo") ? ", menu shows " + app.getJMenuBar().getMenu(1).getItem(0).getText() : ""));
	}

	static TreePath pathOf(BaseNode node)
	{
		// Recurses up getParent until a node with no parent, which becomes a one-element path; a
		// node two levels below the root gives [root, parent, node].
		return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
	}

	/** Selects the nodes, opens the tree's context menu and clicks the item (later, when it may open a dialog). */
	static void popup(ObjectTree tree, String item, boolean later, BaseNode... nodes) throws Exception
	{
		// The selection is set first, as a right click on the rows would leave it, and only then
		// is the menu created and searched.
		TestApp.onEdt(() -> {
			TreePath[] paths = new TreePath[nodes.length];
			for (int i = 0; i < nodes.length; i++) paths[i] = pathOf(nodes[i]);
			tree.setSelectionPaths(paths);
			JPopupMenu menu = tree.createPopupMenu();
			JMenuItem mi = find(menu, item);
			assertNotNull(mi, "no popup item " + item);
			// A later click is queued so this onEdt call returns before a modal dialog could hold
			// the event thread.
			if (later) SwingUtilities.invokeLater(mi::doClick); else mi.doClick();
		});
	}

	/** The key bound on the component runs the same action as the menu item. */
	static void sameAction(JMenuItem item, javax.swing.JComponent c, int key)
	{
		// getInputMap() is the focused-component map, and the keystroke has no modifiers; the
		// assertion then treats the menu item's first listener and the bound action as the same
		// action when they share a class.
		Object name = c.getInputMap().get(javax.swing.KeyStroke.getKeyStroke(key, 0));
		assertNotNull(name, "no key " + key);
		assertSame(item.getActionListeners()[0].getClass(), c.getActionMap().get(name).getClass(), item.getText());
	}

	/** Waits until Edit, Undo names the edit: the action has posted it. */
	static JMenuItem posted(String name) throws Exception
	{
		// Edit is menu 1 of the menu bar, and Undo is its first item.
		JMenuItem undo = app.getJMenuBar().getMenu(1).getItem(0);
		// The item must both name the edit and be enabled before the wait ends.
		waitFor("Undo " + name, () -> ("Undo " + name).equals(undo.getText()) && undo.isEnabled());
		return undo;
	}

	/** Edit, Undo: the item must name the edit. */
	static void undo(String name) throws Exception
	{
		// posted waits on the test thread; only the resulting click runs on the event thread.
		TestApp.onEdt(posted(name)::doClick);
	}

	static String name(BaseNode n) { return n.getText(); }

	@Test
	void treeMenuRenameInitialiseInsertDeleteSortAreUndoable() throws Exception
	{
		// In an AN1x document the voices are the children of getVoices, so v1 is the second voice.
		ChildWindow w = newDocument("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		ObjectTree tree = (ObjectTree) w.getTree1();
		BaseNode v1 = doc.getVoices().getChild(1);

		// the keys run what the menu items run
		TestApp.onEdt(() -> {
			tree.setSelectionPath(pathOf(v1));
			JPopupMenu menu = tree.createPopupMenu();
			sameAction(find(menu, "Rename"), tree, KeyEvent.VK_F4);
			sameAction(find(menu, "Initialise"), tree, KeyEvent.VK_F5);
			sameAction(find(menu, "Insert"), tree, KeyEvent.VK_INSERT);
			sameAction(find(menu, "Delete"), tree, KeyEvent.VK_DELETE);
		});

		// Rename (dialog), then undo
		popup(tree, "Rename", true, v1);
		JDialog d = TestApp.awaitDialog("Rename Voice", 5000);
		TestApp.onEdt(() -> TestApp.find(d, JTextField.class).setText("Bass One"));
		TestApp.click(d, "OK");
		// The rename lands asynchronously, so the test polls rather than asserting at once.
		waitFor("renamed", () -> "Bass One".equals(name(doc.getVoices().getChild(1))));
		undo("rename Voice");
		waitFor("rename undone", () -> !"Bass One".equals(name(doc.getVoices().getChild(1))));
		// init is the name voice 1 had before any rename, which Initialise is expected to give
		// back.
		String init = name(doc.getVoices().getChild(1));

		// These names are set directly rather than through a menu; voice 3 gets "Anvil" so the
		// sort later has a name that comes before "Bass One".
		TestApp.onEdt(() -> { doc.getVoices().getChild(1).setText("Bass One"); doc.getVoices().getChild(3).setText("Anvil"); });
		// Initialise
		popup(tree, "Initialise", false, doc.getVoices().getChild(1));
		waitFor("initialised", () -> init.equals(name(doc.getVoices().getChild(1))));
		undo("initialise Voice");
		waitFor("initialise undone", () -> "Bass One".equals(name(doc.getVoices().getChild(1))));

		// Insert before voice 2 moves it down one; Delete takes it out
		popup(tree, "Insert", false, doc.getVoices().getChild(1));
		// Insert at child 1 pushes "Bass One" to child 2 and "Anvil" from child 3 to child 4.
		waitFor("inserted", () -> "Bass One".equals(name(doc.getVoices().getChild(2))));
		// The insert stays; posted only waits until its edit names the Undo item before the delete
		// is taken.
		posted("insert Voice");
		popup(tree, "Delete", false, doc.getVoices().getChild(2));
		// Deleting child 2 moves "Anvil" back up from child 4 to child 3.
		waitFor("deleted", () -> !"Bass One".equals(name(doc.getVoices().getChild(2))) && "Anvil".equals(name(doc.getVoices().getChild(3))));
		undo("delete Voice");
		waitFor("delete undone", () -> "Bass One".equals(name(doc.getVoices().getChild(2))));

		// Sort by Name puts "Anvil" first
		popup(tree, "Sort by Name", false, doc.getVoices());
		waitFor("sorted", () -> "Anvil".equals(name(doc.getVoices().getChild(0))) && "Bass One".equals(name(doc.getVoices().getChild(1))));
		undo("sort Voices by Name");
		// Undo restores the order from before the sort, in which the insert had left "Anvil" at
		// child 4.
		waitFor("sort undone", () -> "Anvil".equals(name(doc.getVoices().getChild(4))));
		close(w);
	}


	/** A drag of the nodes from one tree dropped on the target node of another (or the same) tree, as Swing's DnD runs it. */
	static void drag(ObjectTree from, ObjectTree to, BaseNode target, int action, BaseNode... nodes) throws Exception
	{
		// A new transfer starts only once no earlier one is active, and the closing wait lets this
		// drop's work end before the next step.
		waitFor("the last drop to end", () -> !Clipboard2.isActive());
		TestApp.onEdt(() -> {
			TreePath[] paths = new TreePath[nodes.length];
			for (int i = 0; i < nodes.length; i++) paths[i] = pathOf(nodes[i]);
			TreePath tp = pathOf(target);
			// The target row needs bounds, and getPathBounds gives none for a row hidden under a
			// collapsed parent, so the path is made visible first.
			to.makeVisible(tp);
			from.setSelectionPaths(paths);
			// The transferable is made from the selection just set on from.
			Transferable t = ((common.tree.TreeTransferHandler) from.getTransferHandler()).createTransferable(from);
			Clipboard2.activate();
			Rectangle r = to.getPathBounds(tp);
			common.tree.TreeTransferHandler h = (common.tree.TreeTransferHandler) to.getTransferHandler();
			// The handler gets the action and drop point a real drag would give it: the centre of
			// the target row, e.g. a row at (20, 36) sized 80 by 18 gives (60, 45).
			h.setDragAction(action);
			h.setDropLocation(new Point(r.x + r.width / 2, r.y + r.height / 2));
			// Both the handler and the tree must accept the flavours at this target for this
			// action; the message names the refused target.
			assertTrue(h.canImport(to, t.getTransferDataFlavors()) && to.canImportAt(target, t.getTransferDataFlavors(), action),
				"drop refused on " + target);
			assertTrue(h.importData(to, t));
		});
		waitFor("the drop to end", () -> !Clipboard2.isActive());
	}

	@Test
	void an200PatternDragsKeepSongReferencesAndRootMenuAddsRemoves() throws Exception
	{
		// The AN200 document holds patterns under getVoices and songs under getSongs.
		ChildWindow w = newDocument("AN200 - Bulk Dump Sysex File (SYX)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		ObjectTree tree = (ObjectTree) w.getTree1();
		TestApp.onEdt(() -> { doc.getVoices().getChild(2).setText("Acid Line"); doc.getVoices().getChild(5).setText("Drums"); });
		SongMeasure m1 = doc.getSongs().getSong(0).getMeasure(0);

		// a pattern dropped on a measure sets it; List References names that measure
		drag(tree, tree, m1, DnDConstants.ACTION_COPY, doc.getVoices().getChild(2));
		// Pattern child 2 is listed as U-003, its number being one-based.
		waitFor("measure set", () -> m1.toString().endsWith("U-003: Acid Line"));
		popup(tree, "List References ...", true, doc.getVoices().getChild(2));
		java.awt.Frame refs = awaitFrame("List References");
		assertTrue(texts(refs).contains("Measure: 001"), texts(refs));
		TestApp.onEdt(refs::dispose);

		// moving the pattern moves the measure's reference with it; undo brings both back
		drag(tree, tree, doc.getVoices().getChild(5), DnDConstants.ACTION_MOVE, doc.getVoices().getChild(2));
		// Moving child 2 onto child 5 renumbers the measure's reference from U-003 to U-006.
		waitFor("pattern moved", () -> "Acid Line".equals(name(doc.getVoices().getChild(5))));
		assertTrue(m1.toString().endsWith("U-006: Acid Line"), m1.toString());
		undo("move Synth");
		waitFor("move undone", () -> "Acid Line".equals(name(doc.getVoices().getChild(2))) && m1.toString().endsWith("U-003: Acid Line"));

		// End Song / Blank Measure
		SongMeasure m2 = doc.getSongs().getSong(0).getMeasure(1);
		popup(tree, "End Song", false, m2);
		waitFor("end song", () -> m2.toString().endsWith(" - End"));
		popup(tree, "Blank Measure", false, m2);
		waitFor("blank measure", () -> m2.toString().endsWith(" - ----"));

		// Remove / Add Songs and Patterns from the document's menu
		popup(tree, "Remove Songs", false, doc);
		waitFor("songs removed", () -> !doc.hasSongs());
		popup(tree, "Add Songs", false, doc);
		waitFor("songs added", () -> doc.hasSongs());
		popup(tree, "Remove Patterns", false, doc);
		waitFor("patterns removed", () -> !doc.hasVoiceBank());
		popup(tree, "Add Patterns", false, doc);
		// Added patterns are fresh, so child 5 reads "Init Ptn" rather than the "Drums" set
		// earlier.
		waitFor("patterns added", () -> doc.hasVoiceBank() && "Init Ptn".equals(name(doc.getVoices().getChild(5))));
		// Undo runs newest first: undoing the add leaves no bank, then undoing the remove brings
		// back the bank with "Drums".
		undo("add AN200 Patterns");
		waitFor("add undone", () -> !doc.hasVoiceBank());
		undo("remove AN200 Patterns");
		waitFor("remove undone", () -> doc.hasVoiceBank() && "Drums".equals(name(doc.getVoices().getChild(5))));
		close(w);
	}

	@Test
	void dragsBetweenWindowsCopyAndTakeTheirPatterns() throws Exception
	{
		ChildWindow a = newDocument("AN200 - Bulk Dump Sysex File (SYX)");
		ChildWindow b = newDocument("AN200 - Bulk Dump Sysex File (SYX)");
		An1xSynthDocument da = (An1xSynthDocument) a.getSynth(), db = (An1xSynthDocument) b.getSynth();
		TestApp.onEdt(() -> {
			da.getVoices().getChild(2).setText("Acid Line");
			// Index 256 + 2 points measure 0 at pattern child 2, which the first test shows as
			// U-003.
			da.getSongs().getSong(0).getMeasure(0).setPatternIndex(256 + 2);
			db.getVoices().getChild(0).setText("Kick");
		});

		// a song dropped on another window's song is copied there, with the user pattern it plays
		drag((ObjectTree) a.getTree1(), (ObjectTree) b.getTree1(), db.getSongs().getChild(1), DnDConstants.ACTION_MOVE,
			da.getSongs().getChild(0));
		// The song lands as b's song 1, and the pattern it plays appears in b at child 1 (U-002)
		// while "Kick" stays at child 0.
		waitFor("song copied", () -> db.getSongs().getSong(1).getMeasure(0).toString().endsWith("U-002: Acid Line"));
		assertEquals("Acid Line", name(db.getVoices().getChild(1)), "the pattern it plays came along");
		assertEquals("Kick", name(db.getVoices().getChild(0)));
		// A move between windows leaves the source song and its reference as they were.
		assertTrue(da.getSongs().getSong(0).getMeasure(0).toString().endsWith("U-003: Acid Line"), "the source stays");

		// Ctrl-drag of two measures inside a song copies them
		Song song = db.getSongs().getSong(1);
		TestApp.onEdt(() -> song.getMeasure(1).setPatternIndex(16382));
		// Measures 0 and 1 dropped on measure 5 with the copy action land at 5 and 6.
		drag((ObjectTree) b.getTree1(), (ObjectTree) b.getTree1(), song.getMeasure(5), DnDConstants.ACTION_COPY,
			song.getMeasure(0), song.getMeasure(1));
		// Measure 6 is the copy of measure 1, which holds index 16382 and is expected to read " -
		// End".
		waitFor("measures copied", () -> song.getMeasure(5).toString().endsWith(": Acid Line") && song.getMeasure(6).toString().endsWith(" - End"));
		assertTrue(song.getMeasure(0).toString().endsWith(": Acid Line"));
		undo("copy Synth");
		waitFor("copy undone", () -> !song.getMeasure(5).toString().endsWith(": Acid Line"));
		close(a);
		close(b);
	}

	/** The table's context menu at the row, as a right click there opens it. */
	static JPopupMenu tablePopup(ObjectTable table, int row) throws Exception
	{
		// The one-element array carries the menu out of the event-thread lambda.
		JPopupMenu[] m = new JPopupMenu[1];
		TestApp.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			Rectangle r = table.getCellRect(row, 0, true);
			// The press lies 5 pixels inside the row's first cell, and the last argument marks it
			// as a popup trigger.
			m[0] = table.createPopupMenu(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true));
		});
		return m[0];
	}

	static void editCell(ObjectTable table, int row, int col, Object value) throws Exception
	{
		TestApp.onEdt(() -> {
			// editCellAt must start an editor; a text field gets the string, and any other editor
			// is handled as a combo box and gets the item selected.
			assertTrue(table.editCellAt(row, col));
			Component c = table.getEditorComponent();
			if (c instanceof JTextField) ((JTextField) c).setText((String) value); else ((JComboBox<?>) c).setSelectedItem(value);
			if (table.isEditing()) table.getCellEditor().stopCellEditing(); // a combo stops on its own
		});
	}

	@Test
	void tableCellsHeaderAndViewSwitch() throws Exception
	{
		ChildWindow w = newDocument("AN200 - Bulk Dump Sysex File (SYX)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		TestApp.onEdt(() -> {
			doc.getVoices().getChild(0).setText("Zed");
			doc.getVoices().getChild(1).setText("Acid");
			doc.getSongs().getSong(0).getMeasure(0).setPatternIndex(256);
			// View is menu 2; Table switches the window from the tree to the table.
			find(app.getJMenuBar().getMenu(2).getPopupMenu(), "Table").doClick();
		});
		ObjectTable table = (ObjectTable) w.getTable1();
		BaseNode v2 = doc.getVoices().getChild(2);

		// name and category cells
		editCell(table, 2, 2, "Bass");
		assertEquals("Bass", name(v2));
		undo("rename Voice");
		waitFor("rename undone", () -> !"Bass".equals(name(v2)));
		editCell(table, 2, 2, "Bass");
		editCell(table, 2, 1, "Ba");
		// The category cell stores its choice as the voice's sort key, the index of "Ba" in
		// VoiceCategories.
		assertEquals(VoiceCategories.indexOf("Ba"), v2.getSortKey());
		assertEquals("Ba", table.getValueAt(2, 1));

		// a click on the Name header sorts by name; the song's measure follows its pattern
		TestApp.onEdt(() -> {
			JTableHeader h = table.getTableHeader();
			Rectangle r = h.getHeaderRect(2);
			// Column 2's header gets a plain click 5 pixels inside its rectangle.
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false));
		});
		waitFor("sorted", () -> "Acid".equals(name(doc.getVoices().getChild(0))) && "Bass".equals(name(doc.getVoices().getChild(1))));
		// "Zed" sorts after every default name, so it ends as the last child.
		BaseNode zed = doc.getVoices().getChild(doc.getVoices().getChildCount() - 1);
		assertEquals("Zed", name(zed));
		// Measure 0 was set to index 256, pattern child 0 ("Zed"), so after the sort it must name
		// Zed's new number label.
		assertTrue(doc.getSongs().getSong(0).getMeasure(0).toString().endsWith(zed.getNumberLabel() + ": Zed"));
		undo("sort Voices by Name");
		waitFor("sort undone", () -> doc.getSongs().getSong(0).getMeasure(0).toString().endsWith("U-001: Zed"));

		// a row dragged onto another row moves there (the drop selects the row under it); the measure follows
		waitFor("the last drop to end", () -> !Clipboard2.isActive());
		// Row 0 is selected while the transferable is made, then row 5 is selected as the drop row
		// before the import.
		TestApp.onEdt(() -> {
			common.tree.TableTransferHandler h = (common.tree.TableTransferHandler) table.getTransferHandler();
			table.setRowSelectionInterval(0, 0);
			Transferable t = h.createTransferable(table);
			Clipboard2.activate();
			table.setRowSelectionInterval(5, 5);
			h.setDropAction(DnDConstants.ACTION_MOVE);
			assertTrue(h.canImport(table, t.getTransferDataFlavors()));
			assertTrue(h.importData(table, t));
		});
		waitFor("the drop to end", () -> !Clipboard2.isActive());
		assertEquals("Zed", name(doc.getVoices().getChild(5)));
		// "Zed" goes from child 0 to child 5, and the measure's reference from U-001 to U-006.
		assertTrue(doc.getSongs().getSong(0).getMeasure(0).toString().endsWith("U-006: Zed"));
		undo("move Synth");
		waitFor("move undone", () -> doc.getSongs().getSong(0).getMeasure(0).toString().endsWith("U-001: Zed"));

		// the table's menu: List References
		JPopupMenu z = tablePopup(table, 0);
		TestApp.onEdt(() -> find(z, "List References ...").doClick());
		java.awt.Frame refs = awaitFrame("List References");
		assertTrue(texts(refs).contains("Measure: 001"), texts(refs));
		TestApp.onEdt(refs::dispose);

		// the table's menu: Insert moves the rows down, Delete takes them out, Initialise; keys alike
		JPopupMenu rows = tablePopup(table, 1);
		sameAction(find(rows, "Initialise"), table, KeyEvent.VK_F5);
		sameAction(find(rows, "Insert"), table, KeyEvent.VK_INSERT);
		sameAction(find(rows, "Delete"), table, KeyEvent.VK_DELETE);
		// Insert at row 1 pushes "Acid" from child 1 to child 2.
		TestApp.onEdt(() -> find(rows, "Insert").doClick());
		waitFor("row inserted", () -> "Acid".equals(name(doc.getVoices().getChild(2))));
		posted("insert Pattern");
		JPopupMenu del = tablePopup(table, 0);
		// Deleting row 0 ("Zed") moves "Acid" up to child 1.
		TestApp.onEdt(() -> find(del, "Delete").doClick());
		waitFor("row deleted", () -> "Acid".equals(name(doc.getVoices().getChild(1))));
		posted("delete Pattern");
		JPopupMenu init = tablePopup(table, 1);
		TestApp.onEdt(() -> find(init, "Initialise").doClick());
		// Initialise resets row 1 ("Acid") to the default pattern name.
		waitFor("row initialised", () -> "Init Ptn".equals(name(doc.getVoices().getChild(1))));
		undo("initialise Voice");
		waitFor("initialise undone", () -> "Acid".equals(name(doc.getVoices().getChild(1))));

		// the view switch lists what the document holds, and shows the songs
		JPopupMenu menu = tablePopup(table, 0);
		assertNotNull(find(menu, "Show Voices"));
		// Show Songs swaps the table's rows for the document's songs.
		TestApp.onEdt(() -> find(menu, "Show Songs").doClick());
		assertEquals(doc.getSongs().getChildCount(), table.getRowCount());
		assertEquals("Name", table.getColumnName(1));
		// The Tree view is restored before the window closes.
		TestApp.onEdt(() -> find(app.getJMenuBar().getMenu(2).getPopupMenu(), "Tree").doClick());
		close(w);
	}

	static java.awt.Frame awaitFrame(String title) throws Exception
	{
		java.awt.Frame[] f = new java.awt.Frame[1];
		waitFor(title + " window", () -> {
			// The last showing frame with exactly this title wins.
			for (java.awt.Frame x : java.awt.Frame.getFrames()) if (x.isShowing() && title.equals(x.getTitle())) f[0] = x;
			return f[0] != null;
		});
		return f[0];
	}

	@Test
	void an1xVoicesTakeTheirSequencesAndScenesDrag() throws Exception
	{
		ChildWindow a = newDocument("AN1x - AN1xEdit File (AN1)");
		ChildWindow b = newDocument("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument da = (An1xSynthDocument) a.getSynth(), db = (An1xSynthDocument) b.getSynth();
		// The first voice of window a is the one given an arpeggio below.
		Voice lead = (Voice) da.getVoices().getChild(0);
		TestApp.onEdt(() -> {
			lead.setText("Arp Lead");
			// arpeggio on, sequence mode, user sequence 5
			lead.getModulation().read(new java.io.ByteArrayInputStream(new byte[] {0, 1, 4, 3, 0, 3, 4, 50, 0, 100, 0, 100}));
			byte[] riff = new byte[70];
			riff[0] = 7; // a sequence whose checksum is 7
			((app.sequence.Sequence2) da.getSequencesPart().getChild(4)).readFrom(new java.io.ByteArrayInputStream(riff), false);
			lead.getPartGroup().getScene(0).clearDefaults();
		});
		ObjectTree ta = (ObjectTree) a.getTree1();

		// List Referenced Sequences on the voice, List References on the sequence
		popup(ta, "List Referenced Sequences ...", false, lead);
		java.awt.Frame seqs = awaitFrame("List Referenced Sequences");
		// Sequence child 4 is listed as "#005 (7)": its one-based number and, in brackets, the
		// checksum set above.
		assertTrue(texts(seqs).contains("#005 (7)"), texts(seqs));
		TestApp.onEdt(seqs::dispose);
		popup(ta, "List References ...", false, da.getSequencesPart().getChild(4));
		java.awt.Frame refs = awaitFrame("List References");
		assertTrue(texts(refs).contains("Arp Lead"), texts(refs));
		TestApp.onEdt(refs::dispose);

		// Ctrl-drag of a sequence onto another copies it
		drag(ta, ta, da.getSequencesPart().getChild(10), DnDConstants.ACTION_COPY, da.getSequencesPart().getChild(4));
		// The copy onto child 10 reads "#011 (7)": the target's number with the source's checksum.
		assertTrue(name(da.getSequencesPart().getChild(10)).endsWith("#011 (7)"), name(da.getSequencesPart().getChild(10)));
		undo("copy Synth");
		waitFor("sequence copy undone", () -> name(da.getSequencesPart().getChild(10)).endsWith("(3532)"));

		// a scene dropped on another voice's scene is copied there
		Scene scene = lead.getPartGroup().getScene(0);
		drag(ta, ta, ((Voice) da.getVoices().getChild(1)).getPartGroup().getScene(1), DnDConstants.ACTION_COPY, scene);
		// sum is the scene's text from its first '(' onward, which the copy must end with.
		String sum = scene.toString().substring(scene.toString().indexOf('('));
		waitFor("scene copied", () -> ((Voice) da.getVoices().getChild(1)).getPartGroup().getScene(1).toString().endsWith(sum));

		// the voice copied into the other window brings its sequences; its arpeggio points at the copies
		drag(ta, (ObjectTree) b.getTree1(), db.getVoices().getChild(5), DnDConstants.ACTION_MOVE, lead);
		waitFor("voice copied", () -> "Arp Lead".equals(name(db.getVoices().getChild(5))));
		Voice copy = (Voice) db.getVoices().getChild(5);
		// The copy's arpeggio sequence index leads to a sequence in b whose label ends " (7)", one
		// of the sequences that came along.
		assertTrue(name(db.getSequencesPart().getChild(copy.getModulation().getSequence())).endsWith(" (7)"));
		assertEquals("Arp Lead", name(da.getVoices().getChild(0)), "the source stays");

		// the whole voice bank dropped on the other window's bank replaces it
		drag(ta, (ObjectTree) b.getTree1(), db.getVoices(), DnDConstants.ACTION_COPY, da.getVoices());
		waitFor("bank copied", () -> "Arp Lead".equals(name(db.getVoices().getChild(0))));
		// The bank drop replaces every voice in b, so child 5 reads "InitNormal" again instead of
		// the voice copied there before.
		assertEquals("InitNormal", name(db.getVoices().getChild(5)));

		// two voices dragged together move as a block
		TestApp.onEdt(() -> { da.getVoices().getChild(2).setText("Two"); da.getVoices().getChild(3).setText("Three"); });
		// Children 2 and 3 dropped on child 8 end at 7 and 8, keeping their order, with the last
		// of them on the target row.
		drag(ta, ta, da.getVoices().getChild(8), DnDConstants.ACTION_MOVE, da.getVoices().getChild(2), da.getVoices().getChild(3));
		waitFor("block moved", () -> "Two".equals(name(da.getVoices().getChild(7))) && "Three".equals(name(da.getVoices().getChild(8))));
		close(a);
		close(b);
	}

	/**
	 * Collects every label's text and every list item in c, depth first, one per line; the
	 * reference windows are checked by substring against this text.
	 */
	static String texts(Container c)
	{
		StringBuilder b = new StringBuilder();
		for (Component x : c.getComponents())
		{
			if (x instanceof javax.swing.JLabel) b.append(((javax.swing.JLabel) x).getText()).append('\n');
			if (x instanceof javax.swing.JList) for (int i = 0; i < ((javax.swing.JList<?>) x).getModel().getSize(); i++)
				b.append(((javax.swing.JList<?>) x).getModel().getElementAt(i)).append('\n');
			if (x instanceof Container) b.append(texts((Container) x));
		}
		return b.toString();
	}
}
