package welveRio;

import java.awt.KeyboardFocusManager;
import javax.swing.JMenuItem;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import common.ChildWindow;
import common.tree.BaseNode;

class EditExploreTmp
{
	static JMenuItem edit(An1xFactory app, String text)
	{
		for (java.awt.Component c : app.getJMenuBar().getMenu(1).getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) return (JMenuItem) c;
		throw new AssertionError(text);
	}

	static void sel(ChildWindow w, BaseNode n) throws Exception
	{
		TestApp.onEdt(() -> { w.getTree1().setSelectionPath(ContextMenuTest.pathOf(n)); w.getTree1().requestFocusInWindow(); });
		Thread.sleep(300);
	}

	static void menu(An1xFactory app, String t) throws Exception
	{
		TestApp.onEdt(() -> edit(app, t).doClick());
		Thread.sleep(700);
	}

	static String txt(BaseNode n) { if (n instanceof app.song.Song) return ((app.song.Song) n).getMeasure(0).toString(); return n instanceof app.sequence.Sequence2 ? java.util.Arrays.hashCode(((app.sequence.Sequence2) n).getData()) + "" : n.getText(); }
	static void dialogs(StringBuilder out) throws Exception
	{
		for (java.awt.Window win : java.awt.Window.getWindows()) if (win instanceof JDialog && win.isShowing()) { out.append("  dialog open: " + ((JDialog)win).getTitle() + "\n"); SwingUtilities.invokeLater(win::dispose); }
	}

	void trial(StringBuilder out, String type, java.util.function.Function<An1xSynthDocument, BaseNode> pick, java.util.function.Function<An1xSynthDocument, BaseNode> pick2) throws Exception
	{
		An1xFactory app = TestApp.get();
		try {
			ChildWindow a = ContextMenuTest.newDocument(type);
			ChildWindow b = ContextMenuTest.newDocument(type);
			An1xSynthDocument da = (An1xSynthDocument) a.getSynth(), db = (An1xSynthDocument) b.getSynth();
			BaseNode src = pick.apply(da);
			TestApp.onEdt(() -> { if (src instanceof app.sequence.Sequence2) { byte[] x = ((app.sequence.Sequence2) src).getData(); for (int i = 0; i < x.length; i++) x[i] = (byte) (i % 100); } else if (src instanceof app.song.Song) { da.getVoices().getChild(2).setText("Acid"); ((app.song.Song) src).getMeasure(0).setPatternIndex(258); } else src.setText("SRCX"); });
			TestApp.onEdt(() -> { try { a.setSelected(true); } catch (Exception e) {} });
			sel(a, src);
			out.append(type + " focus=" + KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() .getClass().getSimpleName() + "\n");
			menu(app, "Copy");
			dialogs(out);
			BaseNode dst = pick2.apply(db);
			TestApp.onEdt(() -> { try { b.setSelected(true); } catch (Exception e) {} });
			sel(b, dst);
			menu(app, "Paste");
			dialogs(out);
			out.append("  after paste into other: " + pick2.apply(db).getText() + " | " + txt(pick2.apply(db)) + " src=" + txt(src) + " undo=" + edit(app, "Undo").getText() + "\n");
			sel(a, pick2.apply(da));
			menu(app, "Paste");
			dialogs(out);
			out.append("  after paste into same: " + txt(pick2.apply(da)) + " undo=" + edit(app, "Undo").getText() + "\n");
			ContextMenuTest.close(a); ContextMenuTest.close(b);
		} catch (Throwable t) { out.append(type + " FAILED " + t + "\n"); t.printStackTrace(); dialogs(out); }
	}

	void tableTrial(StringBuilder out, String type) throws Exception
	{
		An1xFactory app = TestApp.get();
		try {
			ChildWindow a = ContextMenuTest.newDocument(type);
			ChildWindow b = ContextMenuTest.newDocument(type);
			An1xSynthDocument da = (An1xSynthDocument) a.getSynth(), db = (An1xSynthDocument) b.getSynth();
			TestApp.onEdt(() -> { a.showPane1Table(); b.showPane1Table(); da.getVoices().getChild(1).setText("TABX"); });
			TestApp.onEdt(() -> { try { a.setSelected(true); } catch (Exception e) {} a.getTable1().changeSelection(1, 0, false, false); a.getTable1().requestFocusInWindow(); });
			Thread.sleep(300);
			out.append("table focus=" + KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner().getClass().getSimpleName() + "\n");
			menu(app, "Cut");
			dialogs(out);
			out.append("  after cut: " + da.getVoices().getChild(1).getText() + " undo=" + edit(app, "Undo").getText() + "\n");
			TestApp.onEdt(() -> { try { b.setSelected(true); } catch (Exception e) {} b.getTable1().changeSelection(6, 0, false, false); b.getTable1().requestFocusInWindow(); });
			Thread.sleep(300);
			menu(app, "Paste");
			dialogs(out);
			out.append("  after paste other: " + db.getVoices().getChild(6).getText() + " undo=" + edit(app, "Undo").getText() + "\n");
			menu(app, "Undo");
			Thread.sleep(500);
			out.append("  after undo: " + db.getVoices().getChild(6).getText() + " redo=" + edit(app, "Redo").getText() + "\n");
			menu(app, "Redo");
			Thread.sleep(500);
			out.append("  after redo: " + db.getVoices().getChild(6).getText() + "\n");
			ContextMenuTest.close(a); ContextMenuTest.close(b);
		} catch (Throwable t) { out.append(type + " FAILED " + t + "\n"); t.printStackTrace(); dialogs(out); }
	}

	void gotoTrial(StringBuilder out, String t, int type, int num) throws Exception
	{
		An1xFactory app = TestApp.get();
		try {
			ChildWindow a = ContextMenuTest.newDocument(t);
			TestApp.onEdt(() -> { try { a.setSelected(true); } catch (Exception e) {} a.getTree1().requestFocusInWindow(); });
			Thread.sleep(300);
			SwingUtilities.invokeLater(() -> edit(app, "Goto").doClick());
			JDialog d = TestApp.awaitDialog("Goto", 3000);
			TestApp.onEdt(() -> {
				javax.swing.JComboBox cb = find(d, javax.swing.JComboBox.class);
				cb.setSelectedIndex(Math.min(type, cb.getItemCount() - 1));
				find(d, javax.swing.JSpinner.class).setValue(num);
			});
			TestApp.click(d, "Ok");
			Thread.sleep(500);
			dialogs(out);
			javax.swing.tree.TreePath p = a.getTree1().getSelectionPath();
			out.append(t + " goto " + type + "/" + num + " -> " + (p == null ? null : p.getLastPathComponent()) + "\n");
			ContextMenuTest.close(a);
		} catch (Throwable e) { out.append(t + " FAILED " + e + "\n"); e.printStackTrace(); dialogs(out); }
	}

	static <T> T find(java.awt.Container c, Class<T> k)
	{
		for (java.awt.Component x : c.getComponents()) { if (k.isInstance(x)) return k.cast(x); if (x instanceof java.awt.Container) { T r = find((java.awt.Container) x, k); if (r != null) return r; } }
		return null;
	}

	@Test
	void explore() throws Exception
	{
		StringBuilder out = new StringBuilder();
		new Thread(() -> { try { JDialog d = TestApp.awaitDialog("Tips", 20000); SwingUtilities.invokeLater(d::dispose); } catch (Throwable e) {} }).start();
		for (String t : new String[] { "AN1x - AN1xEdit File (AN1)", "AN1x - Bulk Dump Sysex File (SYX)", "AN1x - Edit Buffer Sysex File (SYX)", "PLG150-AN - XgEdit File (ANS)", "PLG150-AN - Edit Bufffer Sysex File (SYX)", "AN200 - XgEdit File (AN2)", "AN200 - Edit Buffer Sysex File (SYX)" })
			for (int type = 0; type < 2; type++) for (int num : new int[] { 128 }) gotoTrial(out, t, type, num);
		if (out.length() > 0) { System.out.println(out); return; }
		trial(out, "AN1x - AN1xEdit File (AN1)", d -> d.getSequencesPart().getChild(0), d -> d.getSequencesPart().getChild(4));
		trial(out, "AN200 - XgEdit File (AN2)", d -> d.getVoices().getChild(0), d -> d.getVoices().getChild(4));
		trial(out, "AN200 - Bulk Dump Sysex File (SYX)", d -> d.getSongs().getChild(0), d -> d.getSongs().getChild(4));
		trial(out, "PLG150-AN - AN1xEdit File (ANP)", d -> d.getVoices().getChild(0), d -> d.getVoices().getChild(4));
		System.out.println(out);
	}
}
