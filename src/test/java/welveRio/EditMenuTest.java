/*
 * Drives the application's Edit menu through real Swing events and checks the documents' trees
 * afterwards. Each test opens new documents through the File menu's first item and the "Create New
 * File" dialog, then focuses and selects tree nodes or table rows. It clicks Edit items on the
 * event thread and polls with waitFor until background edits show up in the model or the menu
 * texts. The static app is set by open, so a test must call open before item, focus or
 * toolBarFollowsMenu, and each test closes its windows at the end.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import app.sequence.Sequence2;
import app.song.Song;
import common.ChildWindow;
import common.tree.BaseNode;

/** Edit menu: Undo / Redo / Clear Undo Buffer, Cut / Copy / Paste, Find, Find Category, Goto. */
class EditMenuTest
{
	/**
	 * Reassigned by every open call; all the menu and focus helpers read it.
	 */
	private static An1xFactory app;

	static ChildWindow open(String type) throws Exception
	{
		app = TestApp.get();
		// The frame selected before the click lets the wait below tell the new window apart from
		// one already open.
		ChildWindow before = (ChildWindow) app.getDesktopPane().getSelectedFrame();
		// The click is posted rather than run here because it opens a modal dialog that would
		// block until closed.
		SwingUtilities.invokeLater(() -> ((JMenuItem) app.getFileMenu().getMenuComponent(0)).doClick());
		JDialog d = TestApp.awaitDialog("Create New File", 5000);
		TestApp.click(d, type);
		TestApp.click(d, "OK");
		ChildWindow[] w = new ChildWindow[1];
		// The one-element array lets the lambda hand the new frame out.
		waitFor("new window", () -> (w[0] = (ChildWindow) app.getDesktopPane().getSelectedFrame()) != null && w[0] != before);
		return w[0];
	}

	static void close(ChildWindow... ws) throws Exception
	{
		TestApp.onEdt(() -> { for (ChildWindow w : ws) { w.setVisible(false); w.dispose(); } });
	}

	static void waitFor(String what, BooleanSupplier cond) throws Exception
	{
		// TestApp.waitFor gives false once 5000 ms pass without the condition holding, which
		// becomes a test failure naming what was awaited.
		if (!TestApp.waitFor(5000, cond))
			fail("timed out waiting for " + what);
	}

	static JMenuItem item(String text)
	{
		// Menu 1 is Edit. Items match by prefix and the first in menu order wins, so "Undo" also
		// finds "Undo cut Voice", and a prefix shared by two items resolves to whichever comes
		// first.
		for (Component c : app.getJMenuBar().getMenu(1).getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) return (JMenuItem) c;
		throw new AssertionError("no Edit item " + text);
	}

	/** Clicks the Edit menu item: now, or later when it opens a modal dialog. */
	static void edit(String text, boolean later) throws Exception
	{
		JMenuItem mi = item(text);
		assertTrue(mi.isEnabled(), text + " disabled");
		SwingUtilities.invokeLater(mi::doClick);   // an action's background edit may still run when the click returns
		// An empty task queued behind the click is awaited so the click's handler has run before
		// returning. With later, the caller must wait for the dialog instead.
		if (!later) TestApp.onEdt(() -> {});
	}

	static TreePath path(BaseNode n)
	{
		// Recurses up to the root, which yields a one-element path; a voice under the voice list
		// under the root gives [root, voices, voice].
		return n.getParent() == null ? new TreePath(n) : path(n.getParent()).pathByAddingChild(n);
	}

	/** Brings the window forward and focuses the view (tree or table), as a click would. */
	static void focus(ChildWindow w, JComponent view) throws Exception
	{
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		TestApp.onEdt(() -> { w.setSelected(true); app.toFront(); kfm.clearGlobalFocusOwner(); view.requestFocus(); });
		waitFor("focus", () -> {
			// Both the global permanent owner and the window's own focused component must be the
			// view before the Edit actions can be expected to act on it.
			boolean has = kfm.getPermanentFocusOwner() == view && w.getFocusedComponent() == view;
			if (!has) { app.toFront(); kfm.clearGlobalFocusOwner(); view.requestFocus(); }   // no window manager here: ask again
			return has;
		});
	}

	static void select(ChildWindow w, BaseNode n) throws Exception
	{
		// The tree gets focus first so Cut, Copy and Paste apply to the tree selection rather than
		// to another view.
		focus(w, w.getTree1());
		TestApp.onEdt(() -> w.getTree1().setSelectionPath(path(n)));
		toolBarFollowsMenu();
	}

	/** The tool bar's Cut, Copy and Paste are on exactly when the Edit menu's are. */
	static void toolBarFollowsMenu() throws Exception
	{
		common.MainToolBar bar = TestApp.find(app.getContentPane(), common.MainToolBar.class);
		// Only buttons whose tooltip is Cut, Copy or Paste are checked. Each is polled because the
		// tool bar may update after the menu.
		for (Component c : bar.getComponents())
			if (c instanceof JComponent && Arrays.asList("Cut", "Copy", "Paste").contains(((JComponent) c).getToolTipText()))
				waitFor("tool bar " + ((JComponent) c).getToolTipText(), () -> c.isEnabled() == item(((JComponent) c).getToolTipText()).isEnabled());
	}

	static Object selected(ChildWindow w)
	{
		TreePath p = w.getTree1().getSelectionPath();
		// Null when nothing is selected in the tree.
		return p == null ? null : p.getLastPathComponent();
	}

	/** Waits for the program's message box, returns its text and closes it (null: none came). */
	static String message(long ms) throws Exception
	{
		// Polls every 50 ms until the deadline and answers the first showing dialog that holds a
		// JOptionPane. String.valueOf turns a null message into "null" rather than throwing.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
			{
				JOptionPane p = w instanceof JDialog && w.isShowing() ? TestApp.find((JDialog) w, JOptionPane.class) : null;
				if (p != null) { TestApp.click((JDialog) w, "OK"); return String.valueOf(p.getMessage()); }
			}
		return null;
	}

	static void find(ChildWindow w, String wildcard) throws Exception
	{
		// Passing later is needed because Find opens a modal dialog. The Ok click is posted too,
		// so the caller waits for the selection or the message box itself.
		edit("Find ...", true);
		JDialog d = TestApp.awaitDialog("Find", 5000);
		TestApp.onEdt(() -> TestApp.find(d, JTextField.class).setText(wildcard));
		javax.swing.AbstractButton ok = button(d, "Ok");
		SwingUtilities.invokeLater(ok::doClick);
	}

	static javax.swing.AbstractButton button(Container c, String text)
	{
		// Depth-first search by exact button text through nested containers; null when no button
		// matches.
		for (Component x : c.getComponents())
		{
			if (x instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) x).getText())) return (javax.swing.AbstractButton) x;
			if (x instanceof Container) { javax.swing.AbstractButton b = button((Container) x, text); if (b != null) return b; }
		}
		return null;
	}

	static String name(BaseNode n) { return n.getText(); }

	@Test
	void undoRedoAndClearFollowTheManager() throws Exception
	{
		ChildWindow w = open("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		// Naming the first two voices makes the shift after a cut visible: cutting child 0 moves
		// "Beta" up into slot 0.
		TestApp.onEdt(() -> { doc.getVoices().getChild(0).setText("Alpha"); doc.getVoices().getChild(1).setText("Beta"); });
		select(w, doc.getVoices().getChild(0));
		edit("Cut", false);
		waitFor("cut", () -> "Beta".equals(name(doc.getVoices().getChild(0))) && "Undo cut Voice".equals(item("Undo").getText()));

		edit("Undo", false);
		waitFor("undone", () -> "Alpha".equals(name(doc.getVoices().getChild(0))) && "Redo cut Voice".equals(item("Redo").getText()));
		edit("Redo", false);
		waitFor("redone", () -> "Beta".equals(name(doc.getVoices().getChild(0))) && "Undo cut Voice".equals(item("Undo").getText()));

		edit("Clear Undo Buffer", false);
		// After clearing, all three items are off and the Undo text falls back to the bare "Undo".
		assertFalse(item("Undo").isEnabled() || item("Redo").isEnabled() || item("Clear Undo Buffer").isEnabled());
		assertEquals("Undo", item("Undo").getText());
		close(w);
	}

	@Test
	void cutCopyPasteWithinAndBetweenWindows() throws Exception
	{
		ChildWindow a = open("AN1x - AN1xEdit File (AN1)"), b = open("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument da = (An1xSynthDocument) a.getSynth(), db = (An1xSynthDocument) b.getSynth();
		// The bytes are filled with i % 100, so 0 to 99 and then 0 again, a pattern that the later
		// paste into sequence slot 3 must reproduce.
		byte[] data = ((Sequence2) db.getSequencesPart().getChild(0)).getData();
		TestApp.onEdt(() -> {
			da.getVoices().getChild(1).setText("Alpha");
			da.getVoices().getChild(2).setText("Beta");
			for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 100);
			a.showPane1Table();
		});
		// cut from a's table: the voices below move up
		focus(a, a.getTable1());
		// Table row 1 is voice 1, "Alpha". Cutting it moves "Beta" up from 2 to 1.
		TestApp.onEdt(() -> a.getTable1().changeSelection(1, 0, false, false));
		toolBarFollowsMenu();
		edit("Cut", false);
		waitFor("cut", () -> "Beta".equals(name(da.getVoices().getChild(1))));
		// paste into the other window's tree, then copy and paste within it
		select(b, db.getVoices().getChild(5));
		edit("Paste", false);
		waitFor("pasted between windows", () -> "Alpha".equals(name(db.getVoices().getChild(5))));
		select(b, db.getVoices().getChild(5));
		edit("Copy", false);
		select(b, db.getVoices().getChild(9));
		edit("Paste", false);
		waitFor("pasted within the window", () -> "Alpha".equals(name(db.getVoices().getChild(9))));
		// Pasting into b must leave a's cut result untouched.
		assertEquals("Beta", name(da.getVoices().getChild(1)));
		// sequences
		select(b, db.getSequencesPart().getChild(0));
		edit("Copy", false);
		select(b, db.getSequencesPart().getChild(3));
		edit("Paste", false);
		waitFor("sequence pasted", () -> Arrays.equals(data, ((Sequence2) db.getSequencesPart().getChild(3)).getData()));
		close(a, b);

		// AN200: a song pasted into another window takes the user pattern it plays along
		ChildWindow c = open("AN200 - Bulk Dump Sysex File (SYX)"), d = open("AN200 - Bulk Dump Sysex File (SYX)");
		An1xSynthDocument dc = (An1xSynthDocument) c.getSynth(), dd = (An1xSynthDocument) d.getSynth();
		// Pattern index 256 + 2 points measure 0 at user voice 2, which is named "Acid" here (258
		// - 256 = 2).
		TestApp.onEdt(() -> { dc.getVoices().getChild(2).setText("Acid"); dc.getSongs().getSong(0).getMeasure(0).setPatternIndex(256 + 2); });
		select(c, dc.getSongs().getChild(0));
		edit("Copy", false);
		select(d, dd.getSongs().getChild(4));
		edit("Paste", false);
		waitFor("song pasted", () -> dd.getSongs().getSong(4).getMeasure(0).toString().endsWith(": Acid"));
		Song song = dd.getSongs().getSong(4);
		// In d the pattern index may point elsewhere, but subtracting 256 must still land on a
		// voice named "Acid".
		assertEquals("Acid", name(dd.getVoices().getChild(song.getMeasure(0).getPatternIndex() - 256)));
		// a pasted voice's pattern parts are sent to the slot it was pasted into, not the one it was copied from
		select(d, dd.getVoices().getChild(0));
		edit("Copy", false);
		select(d, dd.getVoices().getChild(6));
		edit("Paste", false);
		waitFor("voice pasted", () -> "Acid".equals(name(dd.getVoices().getChild(6))));
		an1x.patch.Voice pasted = dd.getVoices().getVoice(6);
		// Byte 7 of the built dump message must carry the target slot 6.
		assertEquals(6, new app.sysex.effect.DelayDumpPacket(pasted.getPatternHolder().getPatternPart(0), 0).getMessage()[7]);
		close(c, d);
	}

	@Test
	void findAndFindNextSelectTheNextMatchingName() throws Exception
	{
		ChildWindow w = open("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		TestApp.onEdt(() -> { doc.getVoices().getChild(3).setText("BigBass"); doc.getVoices().getChild(7).setText("Bass Two"); });
		select(w, doc.getVoices().getChild(0));
		// "bass" is expected to match both "BigBass" (3) and "Bass Two" (7), so Find Next goes 3,
		// then 7, then back to 3.
		find(w, "bass");
		waitFor("first match", () -> selected(w) == doc.getVoices().getChild(3));
		edit("Find Next", false);
		assertSame(doc.getVoices().getChild(7), selected(w));
		edit("Find Next", false);
		assertSame(doc.getVoices().getChild(3), selected(w), "wraps to the top");
		close(w);
	}

	@Test
	void findCategoryAndNextSelectTheNextVoiceOfTheCategory() throws Exception
	{
		ChildWindow w = open("PLG150-AN - AN1xEdit File (ANP)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		// Voices 4 and 8 get the same sort key, and the test expects the category "Ba" to select
		// exactly these two, in order.
		TestApp.onEdt(() -> { doc.getVoices().getChild(4).setSortKey(5); doc.getVoices().getChild(8).setSortKey(5); });
		select(w, doc.getVoices().getChild(0));
		edit("Find Category", true);
		JDialog d = TestApp.awaitDialog("Find Category", 5000);
		TestApp.onEdt(() -> TestApp.find(d, JComboBox.class).setSelectedItem("Ba"));
		TestApp.click(d, "Ok");
		waitFor("first Ba voice", () -> selected(w) == doc.getVoices().getChild(4));
		edit("Find Next Category", false);
		assertSame(doc.getVoices().getChild(8), selected(w));
		close(w);
	}

	@Test
	void gotoSelectsTheItemWithTheNumber() throws Exception
	{
		ChildWindow w = open("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		select(w, doc.getVoices().getChild(0));
		edit("Goto", true);
		JDialog d = TestApp.awaitDialog("Goto", 5000);
		// Combo index 1 picks sequences and the spinner value 5 is one-based, so the expected
		// selection is child 4.
		TestApp.onEdt(() -> { TestApp.find(d, JComboBox.class).setSelectedIndex(1); TestApp.find(d, JSpinner.class).setValue(5); });
		TestApp.click(d, "Ok");
		waitFor("sequence 5", () -> selected(w) == doc.getSequencesPart().getChild(4));
		close(w);
	}

	@Test
	void unmatchedInvalidAndAbsentSearchesEndInOneMessage() throws Exception
	{
		ChildWindow w = open("AN200 - XgEdit File (AN2)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		BaseNode first = doc.getVoices().getChild(0);
		select(w, first);
		find(w, "zzz");
		assertEquals("The Search Item Was Not Found", message(5000));
		// an invalid wild card is refused once, before any name is searched
		find(w, "*Ptn");
		assertEquals("The Wild Card syntax is not valid", message(5000));
		// A second message within 1000 ms would mean the search ran anyway after refusing the wild
		// card.
		assertNull(message(1000), "one message only");
		assertSame(first, selected(w));
		// AN200 documents hold no sequences: Goto Sequence leaves the selection alone
		RuntimeException[] thrown = new RuntimeException[1];
		// The click runs inside a catch so that an exception from Goto on a document with no
		// sequences is recorded rather than lost on the event thread.
		SwingUtilities.invokeLater(() -> { try { item("Goto").doClick(); } catch (RuntimeException e) { thrown[0] = e; } });
		JDialog d = TestApp.awaitDialog("Goto", 5000);
		TestApp.onEdt(() -> TestApp.find(d, JComboBox.class).setSelectedIndex(1));
		TestApp.click(d, "Ok");
		// Waits until the posted click has finished before checking what it recorded.
		TestApp.onEdt(() -> {});
		assertNull(thrown[0]);
		assertSame(first, selected(w));
		close(w);
	}
}
