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

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import common.ChildWindow;
import common.tree.BaseNode;
import welveRio.browser.ObjectTree;

/** Tree context menus, their edits and undo, and drag and drop of tree nodes (issue 12). */
class ContextMenuTest
{
	private static An1xFactory app;
	private static final List<ChildWindow> opened = new ArrayList<>();

	/** File, New ..., the given file type, OK: the new document window. */
	static ChildWindow newDocument(String type) throws Exception
	{
		app = TestApp.get();
		JMenuItem item = find(app.getFileMenu().getPopupMenu(), "New ...");
		SwingUtilities.invokeLater(item::doClick);
		JDialog d = TestApp.awaitDialog("Create New File", 5000);
		TestApp.click(d, type);
		TestApp.click(d, "OK");
		ChildWindow[] w = new ChildWindow[1];
		waitFor("new window", () -> (w[0] = (ChildWindow) app.getDesktopPane().getSelectedFrame()) != null
			&& !opened.contains(w[0]));
		opened.add(w[0]);
		return w[0];
	}

	static void close(ChildWindow w) throws Exception
	{
		TestApp.onEdt(() -> { w.getSynth().clearDirtyFlags(); w.doDefaultCloseAction(); });
		opened.remove(w);
	}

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
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end)
		{
			boolean[] ok = new boolean[1];
			TestApp.onEdt(() -> ok[0] = cond.getAsBoolean());
			if (ok[0]) return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what + (what.startsWith("Undo") ? ", menu shows " + app.getJMenuBar().getMenu(1).getItem(0).getText() : ""));
	}

	static TreePath pathOf(BaseNode node)
	{
		return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
	}

	/** Selects the nodes, opens the tree's context menu and clicks the item (later, when it may open a dialog). */
	static void popup(ObjectTree tree, String item, boolean later, BaseNode... nodes) throws Exception
	{
		TestApp.onEdt(() -> {
			TreePath[] paths = new TreePath[nodes.length];
			for (int i = 0; i < nodes.length; i++) paths[i] = pathOf(nodes[i]);
			tree.setSelectionPaths(paths);
			JPopupMenu menu = tree.createPopupMenu();
			JMenuItem mi = find(menu, item);
			assertNotNull(mi, "no popup item " + item);
			if (later) SwingUtilities.invokeLater(mi::doClick); else mi.doClick();
		});
	}

	/** Waits until Edit, Undo names the edit: the action has posted it. */
	static JMenuItem posted(String name) throws Exception
	{
		JMenuItem undo = app.getJMenuBar().getMenu(1).getItem(0);
		waitFor("Undo " + name, () -> ("Undo " + name).equals(undo.getText()) && undo.isEnabled());
		return undo;
	}

	/** Edit, Undo: the item must name the edit. */
	static void undo(String name) throws Exception
	{
		TestApp.onEdt(posted(name)::doClick);
	}

	static String name(BaseNode n) { return n.getText(); }

	@Test
	void treeMenuRenameInitialiseInsertDeleteSortAreUndoable() throws Exception
	{
		ChildWindow w = newDocument("AN1x - AN1xEdit File (AN1)");
		An1xSynthDocument doc = (An1xSynthDocument) w.getSynth();
		ObjectTree tree = (ObjectTree) w.getTree1();
		BaseNode v1 = doc.getVoices().getChild(1);

		// Rename (dialog), then undo
		popup(tree, "Rename", true, v1);
		JDialog d = TestApp.awaitDialog("Rename Voice", 5000);
		TestApp.onEdt(() -> find(d, JTextField.class).setText("Bass One"));
		TestApp.click(d, "OK");
		waitFor("renamed", () -> "Bass One".equals(name(doc.getVoices().getChild(1))));
		undo("rename Voice");
		waitFor("rename undone", () -> !"Bass One".equals(name(doc.getVoices().getChild(1))));
		String init = name(doc.getVoices().getChild(1));

		TestApp.onEdt(() -> { doc.getVoices().getChild(1).setText("Bass One"); doc.getVoices().getChild(3).setText("Anvil"); });
		// Initialise
		popup(tree, "Initialise", false, doc.getVoices().getChild(1));
		waitFor("initialised", () -> init.equals(name(doc.getVoices().getChild(1))));
		undo("initialise Voice");
		waitFor("initialise undone", () -> "Bass One".equals(name(doc.getVoices().getChild(1))));

		// Insert before voice 2 moves it down one; Delete takes it out
		popup(tree, "Insert", false, doc.getVoices().getChild(1));
		waitFor("inserted", () -> "Bass One".equals(name(doc.getVoices().getChild(2))));
		posted("insert Voice");
		popup(tree, "Delete", false, doc.getVoices().getChild(2));
		waitFor("deleted", () -> !"Bass One".equals(name(doc.getVoices().getChild(2))) && "Anvil".equals(name(doc.getVoices().getChild(3))));
		undo("delete Voice");
		waitFor("delete undone", () -> "Bass One".equals(name(doc.getVoices().getChild(2))));

		// Sort by Name puts "Anvil" first
		popup(tree, "Sort by Name", false, doc.getVoices());
		waitFor("sorted", () -> "Anvil".equals(name(doc.getVoices().getChild(0))) && "Bass One".equals(name(doc.getVoices().getChild(1))));
		undo("sort Voices by Name");
		waitFor("sort undone", () -> "Anvil".equals(name(doc.getVoices().getChild(4))));
		close(w);
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container root, Class<T> type)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c)) return (T) c;
			if (c instanceof Container) { T t = find((Container) c, type); if (t != null) return t; }
		}
		return null;
	}
}
