/*
 * Drives the running application's Help and Tools menu items and checks what they show or store:
 * help and context help, tips and their saved setting, the PDF copy, the license text, support,
 * About, license key entry, and the Master Patch List editor with sorting and Cubase export.
 * Helpers find items by prefix, fire their listeners later on the event thread so modal dialogs do
 * not block the test, and poll for windows. Tests that change settings or the patch list put the
 * old values back in finally blocks.
 */
package common;

import static org.junit.jupiter.api.Assertions.*;
import static welveRio.TestApp.find;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import common.tree.Settings;
import welveRio.An1xFactory;
import welveRio.An1xSynthDocument;
import welveRio.TestApp;

/** The Help menu jobs and Tools > Master Patch List, each from the item the menu bar wires. */
public class HelpToolsTest
{
    /**
     * A condition for await; a throw from it ends the wait with that exception.
     */
    interface Check { boolean ok() throws Exception; }

    @BeforeAll
    static void start() { TestApp.get(); }

    static void await(Check check) throws Exception
    {
        // Polls every 50 ms for up to ten seconds; the check runs once more after the deadline
        // before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) { if (System.currentTimeMillis() > end) fail("timed out"); Thread.sleep(50); }
    }

    static JMenuItem item(String menu, String start)
    {
        An1xFactory app = TestApp.get();
        // Matches a top-level menu by exact text and its direct items by prefix; the first match
        // is returned, and items inside nested submenus are not searched.
        for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++)
            if (menu.equals(app.getJMenuBar().getMenu(i).getText()))
                for (Component c : app.getJMenuBar().getMenu(i).getMenuComponents())
                    if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(start)) return (JMenuItem)c;
        throw new AssertionError("no item " + start);
    }

    /** Runs the item's listeners later, as a click would (also behind a disabled item). */
    static void run(JMenuItem item)
    {
        // Calling the listeners directly skips the enabled check that doClick makes, and queueing
        // them leaves the test thread free while a modal dialog they open waits.
        SwingUtilities.invokeLater(() -> {
            for (ActionListener l : item.getActionListeners()) l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
        });
    }

    /** Waits for the program's message dialog whose text starts as given; returns it. */
    static JDialog awaitMessage(String start) throws Exception
    {
        // A one-element array lets the lambda hand out its result; if several dialogs match, the
        // last one seen is kept.
        JDialog[] found = new JDialog[1];
        await(() -> {
            for (Window w : Window.getWindows())
            {
                JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog)w, JOptionPane.class) : null;
                if (p != null && String.valueOf(p.getMessage()).startsWith(start)) found[0] = (JDialog)w;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String message(JDialog d) { return String.valueOf(find(d, JOptionPane.class).getMessage()); }

    static File config(String name)
    {
        // The configuration folder under the user's home, read back to check what Settings and the
        // patch list store wrote.
        return new File(System.getProperty("user.home"), "xfactory.librarians/an.factory/configuration/an.factory_" + name);
    }

    static String text(JEditorPane pane) throws Exception { return pane.getDocument().getText(0, pane.getDocument().getLength()); }

    @Test
    void helpAndContextHelp() throws Exception
    {
        An1xFactory app = TestApp.get();
        TestApp.onEdt(() -> item("Help", "Get Help").doClick());
        assertTrue(BaseFrame.helpBroker.isDisplayed());
        assertEquals("Introduction", BaseFrame.helpBroker.getCurrentID().id);
        // context help: the toolbar button, then a click on the status bar
        AbstractButton context = null;
        for (Component c : app.toolBar.getComponents())
            if (c instanceof AbstractButton && "Context Sensitive Help".equals(((AbstractButton)c).getToolTipText())) context = (AbstractButton)c;
        // Queued rather than run here, since the button may wait for a click; the pause lets it
        // get ready before the robot clicks the status bar's centre.
        SwingUtilities.invokeLater(context::doClick);
        Thread.sleep(500);
        Point p = app.statusBar.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + app.statusBar.getWidth() / 2, p.y + app.statusBar.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await(() -> "Status Bar".equals(BaseFrame.helpBroker.getCurrentID().id));
        TestApp.onEdt(() -> BaseFrame.helpBroker.setDisplayed(false));
    }

    @Test
    void tipsAndTricks() throws Exception
    {
        // Remembered so the toggled value can be checked and then restored.
        boolean atStartup = Settings.showTips;
        run(item("Help", "View Tips and Tricks"));
        JDialog d = TestApp.awaitDialog("Tips and Tricks", 5000);
        JEditorPane pane = find(d, JEditorPane.class);
        String first = text(pane);
        TestApp.click(d, "Next Tip");
        assertNotEquals(first, text(pane));
        TestApp.click(d, "Show Tips at Startup");
        TestApp.click(d, "Close");
        TestApp.onEdt(() -> {});
        try
        {
            assertEquals(!atStartup, Settings.showTips);
            Settings.save();
            File cfg = config("Properties.cfg");
            // For example, showTips=false must be saved when tips were on at startup.
            assertTrue(Files.readString(cfg.toPath()).contains("showTips=" + !atStartup));
        }
        finally
        {
            Settings.showTips = atStartup;
            Settings.save();
        }
    }

    @Test
    void pdfDocumentation() throws Exception
    {
        File copy = new File(BaseFrame.documentsDir, "an.factory.pdf");
        // The documents-folder copy must equal the bundled PDF byte for byte; opening it is
        // expected to fail here, with an error naming the copy.
        assertArrayEquals(ClassLoader.getSystemResourceAsStream("documentation/an.factory.pdf").readAllBytes(), Files.readAllBytes(copy.toPath()));
        run(item("Help", "View PDF Documentation"));
        JDialog d = awaitMessage("Error opening PDF document file");
        assertTrue(message(d).contains(copy.getName()), message(d));
        TestApp.click(d, "OK");
    }

    @Test
    void licenseAgreement() throws Exception
    {
        run(item("Help", "View License Agreement"));
        JDialog d = TestApp.awaitDialog("an.factory License Agreement", 5000);
        JEditorPane pane = find(d, JEditorPane.class);
        await(() -> text(pane).contains("licensed, not sold"));
        TestApp.click(d, "Close");
    }

    @Test
    void support() throws Exception
    {
        // Where the desktop cannot browse (as here), the listener starts no browser and shows nothing.
        assumeFalse(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        // Any showing dialog not in this list counts as one the click opened.
        java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
        TestApp.onEdt(() -> item("Help", "Get Support").doClick());
        Thread.sleep(300);
        // The message supplier runs only on failure, when w is a JDialog, so the cast holds.
        for (Window w : Window.getWindows()) assertFalse(w instanceof JDialog && w.isShowing() && !before.contains(w), () -> ((JDialog)w).getTitle());
    }

    @Test
    void about() throws Exception
    {
        AppOptions.saveLicense("Test User", "ABCDE-12345"); // a refused key is stored, but not shown
        run(item("Help", "About"));
        JDialog d = TestApp.awaitDialog("About an.factory", 5000);
        assertTrue(message(d).startsWith(TestApp.get().getAboutTitle()), message(d));
        assertTrue(message(d).endsWith("\n\nLicense Key: \nRegistered to: "), message(d));
        TestApp.click(d, "OK");
    }

    @Test
    void registerAndActivate() throws Exception
    {
        run(item("Help", "Register and Activate"));
        LicenseDialog2 d = (LicenseDialog2)TestApp.awaitDialog("User Name and License Key", 5000);
        // Trace: the key shows as ABCDE-12345, the typed '!' is dropped, 'x' is appended as X, and
        // the 66-letter text is refused whole, leaving ABCDE-12345X.
        TestApp.onEdt(() -> {
            d.userNameField.setText("Test User");
            d.licenseKeyField.setText("abcde-12345");
            for (char c : "!x".toCharArray())
                d.licenseKeyField.dispatchEvent(new KeyEvent(d.licenseKeyField, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            d.licenseKeyField.setText("A".repeat(66));
        });
        assertEquals("ABCDE-12345X", d.licenseKeyField.getText(), "upper case, letters, digits and '-' only, 65 at most");
        TestApp.click(d, "Validate User Name and License Key");
        JLabel status = null;
        for (Component c : d.getContentPane().getComponents()) if (status == null && c instanceof Container) status = findStatus((Container)c);
        assertEquals(Color.RED, status.getForeground());
        TestApp.click(d, "Ok");
        TestApp.onEdt(() -> {});
        // Closing with Ok after a refused key leaves the program unlicensed, and the title says
        // saving is disabled.
        assertFalse(AppOptions.isLicensed());
        assertTrue(TestApp.get().getTitle().endsWith("(UNLICENSED: File Save Disabled)"));
    }

    /**
     * Depth-first search for the label showing exactly the invalid-key text; null when none
     * exists.
     */
    static JLabel findStatus(Container root)
    {
        for (Component c : root.getComponents())
        {
            if (c instanceof JLabel && "The license key is not valid".equals(((JLabel)c).getText())) return (JLabel)c;
            if (c instanceof Container) { JLabel l = findStatus((Container)c); if (l != null) return l; }
        }
        return null;
    }

    /** Edits the row's path with its browse button and the file chooser. */
    static void browse(MasterPatchListDialog d, int row, File file) throws Exception
    {
        TestApp.onEdt(() -> d.table.editCellAt(row, 0));
        // Clicked later because the chooser is modal and would block this thread.
        SwingUtilities.invokeLater(() -> find((Container)d.table.getEditorComponent(), AbstractButton.class).doClick());
        JFileChooser[] fc = new JFileChooser[1];
        await(() -> {
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing() && w != d) fc[0] = find((JDialog)w, JFileChooser.class);
            return fc[0] != null;
        });
        // Selecting and approving the file acts like pressing the chooser's OK button.
        TestApp.onEdt(() -> { fc[0].setSelectedFile(file); fc[0].approveSelection(); });
    }

    static void select(MasterPatchListDialog d, int row) throws Exception { TestApp.onEdt(() -> d.table.changeSelection(row, 0, false, false)); }

    static String rows(MasterPatchListDialog d)
    {
        StringBuilder s = new StringBuilder();
        for (Object r : d.patches) s.append(new File(((Reference)r).getFile()).getName()).append(' ');
        return s.toString().trim();
    }

    @Test
    void masterPatchList() throws Exception
    {
        JMenuItem item = item("Tools", "Master Patch List");
        // Disabled because the program is unlicensed; run still fires its listeners.
        assertFalse(item.isEnabled(), "unlicensed: Master Patch List is disabled");
        File dir = Files.createTempDirectory("mpl").toFile();
        // Voice 1 of each file is named after it, so the Cubase script can be checked for each
        // name.
        for (String name : new String[] { "b", "a" })
        {
            An1xSynthDocument doc = new An1xSynthDocument(new File(dir, name + ".an1"), SynthType.AN1);
            doc.getVoices().getVoice(1).setText("Voice " + name);
            doc.save();
        }
        Vector before = new Vector(PatchListStore.getPatches());
        run(item);
        MasterPatchListDialog d = (MasterPatchListDialog)TestApp.awaitDialog("an.factory", 5000);
        try
        {
            // Starts from an empty table so the row indices and expected names below hold.
            TestApp.onEdt(() -> { d.patches.clear(); d.tableModel.fireTableDataChanged(); });
            TestApp.click(d, "New");
            TestApp.click(d, "New");
            browse(d, 0, new File(dir, "notes.txt"));
            JDialog refusal = awaitMessage("Only AN1 or SYX files can be exported to the Cubase Patch list");
            TestApp.click(refusal, "OK");
            TestApp.onEdt(() -> {});
            // The same file typed into the editor and committed must be refused as well.
            TestApp.onEdt(() -> { d.table.editCellAt(0, 0); ((FileChooserBase)d.table.getEditorComponent()).setPath(dir + "/notes.txt"); });
            SwingUtilities.invokeLater(() -> d.table.getCellEditor().stopCellEditing());
            TestApp.click(awaitMessage("Only AN1 or SYX files can be exported to the Cubase Patch list"), "OK");
            TestApp.onEdt(() -> {});
            assertEquals("", rows(d), "a typed path is refused too");
            browse(d, 0, new File(dir, "b.an1"));
            TestApp.onEdt(() -> d.table.getCellEditor().stopCellEditing());
            browse(d, 1, new File(dir, "a.an1"));
            TestApp.onEdt(() -> d.table.getCellEditor().stopCellEditing());
            assertEquals("b.an1 a.an1", rows(d));
            select(d, 0);
            TestApp.click(d, "Sort");
            assertEquals("a.an1 b.an1", rows(d));
            // Trace: after Sort, row 0 holding a.an1 is selected; Move Down gives b a, and Move
            // Up, acting on the moved row, gives a b again.
            TestApp.click(d, "Move Down");
            assertEquals("b.an1 a.an1", rows(d));
            TestApp.click(d, "Move Up");
            assertEquals("a.an1 b.an1", rows(d));
            TestApp.click(d, "New");
            select(d, 2);
            // The blank third row from New is deleted, leaving the two files.
            TestApp.click(d, "Delete");
            assertEquals("a.an1 b.an1", rows(d));

            TestApp.click(d, "Cubase");
            TestApp.click(awaitMessage("The Cubase patch script was written to"), "OK");
            String script = Files.readString(new File(Settings.cubasePatchScriptDirectory, Settings.cubaseFileName + ".txt").toPath());
            // Each file becomes a [g1] header followed by its voices as [p2,...] entries; voice 0
            // keeps InitNormal and voice 1 the name set above.
            assertTrue(script.contains("[g1] a.an1\n\n[p2,   0,-1,-1] InitNormal\n[p2,   1,-1,-1] Voice a\n"), script);
            assertTrue(script.indexOf("[g1] b.an1") > script.indexOf("[g1] a.an1") && script.contains("[p2,   1,-1,-1] Voice b\n"));
            assertTrue(script.trim().endsWith("[end]"));

            PatchListStore.savePatches();
            String cfg = Files.readString(config("Master_Patch_List.cfg").toPath());
            int a = cfg.indexOf(new File(dir, "a.an1").getPath());
            // The saved configuration must list a.an1's path before b.an1's, matching the table.
            assertTrue(a > 0 && a < cfg.indexOf(new File(dir, "b.an1").getPath()), cfg);
        }
        finally
        {
            // Closes the dialog and restores and saves the earlier patch list whatever happened.
            TestApp.click(d, "Ok");
            d.patches.clear();
            d.patches.addAll(before);
            PatchListStore.savePatches();
        }
    }
}
