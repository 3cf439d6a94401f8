/*
 * Drives the View, Window and MIDI menus, the preferences dialog and the status bar of the shared
 * program instance through its real Swing components. Helpers find menu items by text and click
 * them on the EDT. Actions that open a modal dialog are started with invokeLater instead, and the
 * test thread then polls for the dialog. Before and after each test, every child window and both
 * synth frames are closed, so frame counts start at zero. Tests that change static Settings fields
 * restore them in finally and save, because Settings and its file outlive each test.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import common.ChildWindow;
import common.MainToolBar;
import common.StatusBar;
import common.midi.MidiManager;
import common.tree.Settings;

/** View and Window menus, the options dialog and the status bar. */
class ViewWindowTest
{
	private static An1xFactory app;

	@BeforeAll
	static void start() throws Exception
	{
		app = TestApp.get();
		// Waits up to 30 s until no dialog is showing, so a leftover startup dialog cannot catch
		// the tests' clicks.
		FileMenuTest.waitFor("no dialog", () -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) return false; return true; }, 30000);
	}

	/**
	 * The same method runs both before and after each test.
	 */
	@BeforeEach
	@AfterEach
	void closeWindows() throws Exception
	{
		FileMenuTest.closeAll(app);
		// The synth frames opened from the Window menu are closed here as well; later tests count
		// frames and expect none from earlier tests.
		TestApp.onEdt(() -> { app.closePrimaryFrame(); app.closeSecondaryFrame(); app.refreshDisplay(); });
	}

	/**
	 * Matches a top-level menu by exact text and throws AssertionError when there is none.
	 */
	static JMenu menu(String name)
	{
		for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++)
			if (app.getJMenuBar().getMenu(i).getText().equals(name)) return app.getJMenuBar().getMenu(i);
		throw new AssertionError("no menu " + name);
	}

	/** Clicks the item of the menu (or of its sub menu) whose text starts with the path's last part. */
	static void click(String menu, String... path) throws Exception
	{
		// Refreshes the display before the item is looked up. The path has one part, or two parts
		// for an item in a sub-menu, so only one sub-menu level is reached.
		TestApp.onEdt(() -> app.refreshDisplay());
		JMenuItem item = FileMenuTest.item(menu(menu), path[0]);
		if (path.length > 1) item = FileMenuTest.item((JMenu)item, path[1]);
		// Runs on the EDT and waits for the action to return, so the menu's effect is visible to
		// the next assertion.
		TestApp.onEdt(item::doClick);
	}

	static ChildWindow newDocument() throws Exception
	{
		// The count is taken first so that the wait below can see the new frame arrive.
		int before = app.getDesktopPane().getAllFrames().length;
		// invokeLater is used because New shows the modal "Create New File" dialog; clicking
		// through onEdt would not return until that dialog closed.
		SwingUtilities.invokeLater(FileMenuTest.item(app.getFileMenu(), "New")::doClick);
		TestApp.click(TestApp.awaitDialog("Create New File", 5000), "OK");
		FileMenuTest.waitFor("new window", () -> app.getDesktopPane().getAllFrames().length > before, 5000);
		// The newly created window is expected to be the selected one.
		return FileMenuTest.selected(app);
	}

	/**
	 * Walks depth-first and collects every match at any depth. It fills and returns the given list
	 * so a caller can pass a new list inline.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type, List<T> found)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) find((Container)c, type, found);
		}
		return found;
	}

	/** Opens the options dialog from the menu item, later, and returns it. */
	static JDialog options(String menu, String item) throws Exception
	{
		// invokeLater lets the modal Preferences dialog open without blocking this thread, which
		// then polls up to 5 s for it.
		SwingUtilities.invokeLater(FileMenuTest.item(menu(menu), item)::doClick);
		return TestApp.awaitDialog("Preferences", 5000);
	}

	static JDialog message(String text) throws Exception
	{
		// Polls every 50 ms for up to 15 s for a showing dialog holding a JOptionPane whose
		// message contains the text. String.valueOf turns a null message into "null" instead of
		// throwing.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !find((Container)w, JOptionPane.class, new ArrayList<>()).isEmpty()
					&& String.valueOf(TestApp.find((Container)w, JOptionPane.class).getMessage()).contains(text)) return (JDialog)w;
			Thread.sleep(50);
		}
		throw new AssertionError("no message " + text);
	}

	static String statusText()
	{
		StringBuilder text = new StringBuilder();
		// Joins each status label's text and tooltip with '|', so a test can find a value shown in
		// either. A missing tooltip appears as "null".
		for (JLabel l : find(TestApp.find(app.getContentPane(), StatusBar.class), JLabel.class, new ArrayList<>()))
			text.append(l.getText()).append('|').append(l.getToolTipText()).append('|');
		return text.toString();
	}

	@Test
	void toolBarAndStatusBarToggle() throws Exception
	{
		Component tools = TestApp.find(app.getContentPane(), MainToolBar.class);
		Component status = TestApp.find(app.getContentPane(), StatusBar.class);
		// Each click toggles a bar, so the second pair of clicks leaves both bars visible again
		// for later tests.
		click("View", "Tool Bar");
		click("View", "Status Bar");
		assertFalse(tools.isVisible());
		assertFalse(status.isVisible());
		click("View", "Tool Bar");
		click("View", "Status Bar");
		assertTrue(tools.isVisible());
		assertTrue(status.isVisible());
	}

	@Test
	void splitsAndTreeOrTableForTheWindowAndEachPane() throws Exception
	{
		ChildWindow w = newDocument();
		click("View", "Horizontal Split");
		assertTrue(w.hasSplit() && w.isHorizontalSplit());
		click("View", "Left Pane", "Table");
		click("View", "Right Pane", "Tree");
		// isViewTree1 reports the first pane and isViewTree2 the second, so Left/Top map to 1 and
		// Right/Bottom map to 2.
		assertFalse(w.isViewTree1());
		assertTrue(w.isViewTree2());
		click("View", "Vertical Split");
		assertTrue(w.hasSplit() && !w.isHorizontalSplit());
		click("View", "Bottom Pane", "Table");
		assertFalse(w.isViewTree2());
		click("View", "No Split");
		assertFalse(w.hasSplit());
		// With no split, the plain Tree and Table items switch the single pane, which is read
		// through isViewTree1.
		click("View", "Tree");
		assertTrue(w.isViewTree1());
		click("View", "Table");
		assertFalse(w.isViewTree1());
	}

	@Test
	void refreshRepaintsTheVisibleTreeRows() throws Exception
	{
		ChildWindow w = newDocument();
		int[] changed = new int[1];
		// Counts treeNodesChanged events on the first tree's model; Refresh must fire at least
		// one.
		w.getTree1().getModel().addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e) { changed[0]++; }
			public void treeNodesInserted(TreeModelEvent e) {}
			public void treeNodesRemoved(TreeModelEvent e) {}
			public void treeStructureChanged(TreeModelEvent e) {}
		});
		click("View", "Refresh");
		// Waits up to 5 s because the change events may arrive after the click returns.
		FileMenuTest.waitFor("rows refreshed", () -> changed[0] > 0, 5000);
	}

	@Test
	void optionsDialogReadsEveryTabOkWritesBackCancelKeepsAndTheFileKeepsThem() throws Exception
	{
		// Keeps these three values to restore in finally.
		boolean enabled = Settings.secondaryDeviceEnabled, sequences = Settings.copyUserSequencesWithVoice;
		String keyboard = Settings.secondaryKeyboardInputPort;
		// Sets a non-default value in each tab, so that pressing Ok without edits must carry every
		// value through the dialog's fields and back into Settings unchanged.
		Settings.secondaryDeviceEnabled = true;
		Settings.secondaryDeviceType = Settings.primaryDeviceType;
		Settings.copyUserSequencesWithVoice = false;
		Settings.saveAllAn200SongData = true;
		Settings.noSplit = false;
		Settings.horizontalSplit = true;
		Settings.secondPaneTreeView = true;
		Settings.primarySysexDeviceNumber = 4;
		Settings.secondarySysexDeviceNumber = 2;
		Settings.secondaryBufferSize = 100;
		Settings.secondaryBufferDelay = 7;
		Settings.secondaryKeyboardInputPort = "AN200 Stand-in";
		Settings.duplicateObjectAction = 2;
		Settings.checkForDuplicates = false;
		try
		{
			TestApp.click(options("View", "Preferences"), "Ok");
			// An empty EDT step returns only after the events queued by Ok have run.
			TestApp.onEdt(() -> {});
			assertFalse(Settings.copyUserSequencesWithVoice);
			assertTrue(Settings.saveAllAn200SongData);
			assertTrue(!Settings.noSplit && Settings.horizontalSplit && Settings.secondPaneTreeView);
			assertEquals(4, Settings.primarySysexDeviceNumber);
			assertEquals(2, Settings.secondarySysexDeviceNumber);
			assertTrue(Settings.secondaryBufferSize == 100 && Settings.secondaryBufferDelay == 7, "secondary buffer kept");
			assertEquals("AN200 Stand-in", Settings.secondaryKeyboardInputPort);
			assertEquals(2, Settings.duplicateObjectAction);
			assertFalse(Settings.checkForDuplicates);

			JDialog d = options("View", "Preferences");
			// The checkbox is toggled and then cancelled, so the setting must stay false.
			TestApp.click(d, "Copy User Sequences With Voice");
			TestApp.click(d, "Cancel");
			assertFalse(Settings.copyUserSequencesWithVoice);
			d = options("View", "Preferences");
			TestApp.click(d, "Copy User Sequences With Voice");
			TestApp.click(d, "Ok");
			TestApp.onEdt(() -> {});
			assertTrue(Settings.copyUserSequencesWithVoice);

			// Both fields are cleared in memory, then the file is loaded. Getting true and 2 back
			// shows that Ok also wrote them to the file.
			Settings.copyUserSequencesWithVoice = false;
			Settings.secondarySysexDeviceNumber = 0;
			Settings.load(System.getProperty("user.home") + "/xfactory.librarians/an.factory/configuration/an.factory_Properties.cfg");
			assertTrue(Settings.copyUserSequencesWithVoice);
			assertEquals(2, Settings.secondarySysexDeviceNumber);
		}
		finally
		{
			Settings.secondaryDeviceEnabled = enabled;
			Settings.copyUserSequencesWithVoice = sequences;
			Settings.secondaryKeyboardInputPort = keyboard;
			// These fields get fixed defaults rather than their values from before the test. Save
			// then writes the restored state to the file that later tests and runs load.
			Settings.noSplit = true;
			Settings.saveAllAn200SongData = false;
			Settings.primarySysexDeviceNumber = Settings.secondarySysexDeviceNumber = 0;
			Settings.secondaryBufferSize = Settings.secondaryBufferDelay = 0;
			Settings.checkForDuplicates = true;
			Settings.duplicateObjectAction = 0;
			Settings.save();
		}
	}

	@Test
	void midiTabListsThePortsAndTestsTheConnection() throws Exception
	{
		// The chained assignment sets both fields to 0, which makes this the AN1x primary tab.
		Settings.primaryDeviceType = Settings.primarySysexDeviceNumber = 0;
		JDialog d = options("MIDI", "MIDI Preferences");
		JTabbedPane tabs = TestApp.find(d, JTabbedPane.class);
		assertTrue(tabs.getTitleAt(tabs.getSelectedIndex()).contains("MIDI Preferences (P)"));
		List<JComboBox> combos = find((Container)tabs.getSelectedComponent(), JComboBox.class, new ArrayList<>());
		// Relies on the order of the tab's combo boxes: index 3 is read as the output port list,
		// and index 2 is set to the same port alongside it.
		JComboBox output = combos.get(3);
		List<Object> ports = new ArrayList<>();
		for (int i = 0; i < output.getItemCount(); i++) ports.add(output.getItemAt(i));
		assertTrue(ports.containsAll(List.of("AN1x Stand-in", "PLG150-AN Stand-in", "AN200 Stand-in")), ports.toString());
		TestApp.onEdt(() -> { combos.get(2).setSelectedItem("AN1x Stand-in"); output.setSelectedItem("AN1x Stand-in"); });
		// The button may exist on several tabs, so only the showing one is clicked. invokeLater is
		// used because the click opens a modal message.
		for (AbstractButton b : find(d, AbstractButton.class, new ArrayList<>()))
			if (b.getText().equals("Test MIDI Settings") && b.isShowing()) SwingUtilities.invokeLater(b::doClick);
		TestApp.click(message("Successful MIDI Communication"), "OK");
		// Cancel keeps the port choices made above out of Settings.
		TestApp.click(d, "Cancel");
	}

	@Test
	void changedDeviceClosesItsWindowAndChangedLibraryPathAsksForRestart() throws Exception
	{
		Settings.primaryDeviceType = 0;
		String library = Settings.libraryDirectory;
		click("Window", "View AN1x");
		assertNotNull(app.getDefaultSettings());
		assertEquals(1, app.getDesktopPane().getAllFrames().length);
		try
		{
			JDialog d = options("View", "Preferences");
			TestApp.onEdt(() -> {
				// The dialog's first combo box is taken as the device type; choosing PLG150-AN
				// changes it from the AN1x set above.
				TestApp.find(d, JComboBox.class).setSelectedItem("PLG150-AN");
				// Finds the library directory field by its current value and appends "2" so that
				// the path changes.
				find(d, JTextField.class, new ArrayList<>()).stream().filter(f -> f.getText().equals(library)).findFirst().get().setText(library + "2");
			});
			// Ok is pressed later because it shows the modal "Please restart" message, which is
			// answered on the next line.
			SwingUtilities.invokeLater(() -> { for (AbstractButton b : find(d, AbstractButton.class, new ArrayList<>())) if (b.getText().equals("Ok")) b.doClick(); });
			TestApp.click(message("Please restart"), "OK");
			// Changing the device type must close the AN1x window opened above; the wait allows up
			// to 5 s.
			FileMenuTest.waitFor("primary window closed", () -> app.getDesktopPane().getAllFrames().length == 0, 5000);
			// Index 1 is what the dialog stores for PLG150-AN.
			assertEquals(1, Settings.primaryDeviceType);
		}
		finally
		{
			Settings.primaryDeviceType = 0;
			// The MidiManager's device type is reset along with the Settings field.
			MidiManager.setPrimaryDeviceType(0);
			Settings.libraryDirectory = library;
			Settings.save();
		}
	}

	@Test
	void windowMenuTilesMaximisesRestoresMinimisesAndPicksWindows() throws Exception
	{
		ChildWindow a = newDocument();
		ChildWindow b = newDocument();
		Rectangle desk = app.getDesktopPane().getBounds();
		click("Window", "Tile Horizontal");
		// With two windows, Tile Horizontal gives each the desktop's full width at different
		// heights. Tile Vertical then gives each the full height at different x positions.
		assertEquals(desk.width, a.getWidth());
		assertNotEquals(a.getY(), b.getY());
		click("Window", "Tile Vertical");
		assertEquals(desk.height, a.getHeight());
		assertNotEquals(a.getX(), b.getX());
		click("Window", "Minimise");
		// One Minimise click iconifies both windows, so it acts on every window; Restore and
		// Maximise below are checked for both as well.
		assertTrue(a.isIcon() && b.isIcon());
		click("Window", "Restore");
		assertFalse(a.isIcon() || b.isIcon());
		click("Window", "Maximise");
		assertTrue(a.isMaximum() && b.isMaximum());
		// The Window menu lists each document by its file name; picking one selects it and puts it
		// first in getAllFrames.
		click("Window", a.getFileName(false));
		assertSame(a, FileMenuTest.selected(app));
		assertSame(a, app.getDesktopPane().getAllFrames()[0]);
	}

	@Test
	void synthAndLibraryWindowsOpenAndCloseFromTheirCheckItems() throws Exception
	{
		boolean enabled = Settings.secondaryDeviceEnabled;
		Settings.secondaryDeviceEnabled = true;
		// With both devices set to type 0, both items read AN1x, and only (P) and (S) tell them
		// apart.
		Settings.primaryDeviceType = Settings.secondaryDeviceType = 0;
		try
		{
			click("Window", "View AN1x (P)");
			assertEquals(1, app.getDesktopPane().getAllFrames().length);
			// The primary window shows the default settings object; the secondary window shows the
			// current settings object.
			assertSame(app.getDefaultSettings(), FileMenuTest.selected(app).getSynth());
			click("Window", "View AN1x (S)");
			assertSame(app.getCurrentSettings(), FileMenuTest.selected(app).getSynth());
			click("Window", "View AN Library");
			// The library window may take up to 30 s to open; then all three frames are up.
			FileMenuTest.waitFor("library window", () -> app.getDesktopPane().getAllFrames().length == 3, 30000);
			// A second click on each check item closes its window, so none remain after the three
			// clicks.
			click("Window", "View AN Library");
			click("Window", "View AN1x (S)");
			click("Window", "View AN1x (P)");
			assertEquals(0, app.getDesktopPane().getAllFrames().length);
		}
		finally
		{
			Settings.secondaryDeviceEnabled = enabled;
		}
	}

	@Test
	void statusBarShowsTheSelectedWindowAndItem() throws Exception
	{
		ChildWindow w = newDocument();
		click("View", "Table");
		// Selects the first row of the table view; the status bar must then show the window's file
		// name, its file type and the row's kind, Voice.
		TestApp.onEdt(() -> w.getTable1().setRowSelectionInterval(0, 0));
		String status = statusText();
		assertTrue(status.contains(w.getFileName(true)), status);
		assertTrue(status.contains("AN1x - AN1xEdit File"), status);
		assertTrue(status.contains("|Voice|"), status);
	}
}
