/*
 * Drives each File > Export to item of the program shared through TestApp against one new AN1
 * bank, then reads the written file back and checks a few of its rows. The bank is built once in
 * bank(). Voice index 1 gets a name with an ampersand and sort key 5, and voice index 3 gets a
 * name with angle brackets, so each format shows whether it escapes them. For every format,
 * export() selects the bank's frame, fires the item's listeners and answers the options dialog if
 * there is one. It then points the file chooser at a temporary folder and returns the file as
 * UTF-8 text.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import an1x.patch.Voice;

/**
 * File > Export to: each item's listener, on a bank made with File > New (voice 2 renamed, category Ba;
 * voice 4 renamed). Unlicensed, the Export to menu is disabled: each try begins behind it, at the listener.
 */
public class ExportMenuTest
{
    static An1xFactory app;
    static JInternalFrame frame;
    static File dir;

    /**
     * Returns the first JMenuItem whose text starts with the prefix, or fails the test. A JMenu is
     * itself a JMenuItem, so this also finds submenus such as Export to, which export() casts back
     * to JMenu.
     */
    static JMenuItem item(JMenu menu, String start)
    {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(start)) return (JMenuItem)c;
        throw new AssertionError("no item " + start);
    }

    /**
     * Depth-first search of the dialog's component tree for its file chooser; returns null when
     * there is none.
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

    @BeforeAll
    static void bank() throws Exception
    {
        app = TestApp.get();
        dir = Files.createTempDirectory("export").toFile();
        // Clicked through invokeLater because the New dialog is modal and would block this thread;
        // the test then finds the dialog by its title.
        SwingUtilities.invokeLater(() -> item(app.getJMenuBar().getMenu(0), "New ...").doClick());
        JDialog d = TestApp.awaitDialog("Create New File", 5000);
        TestApp.click(d, "AN1x - AN1xEdit File (AN1)");
        TestApp.click(d, "OK");
        TestApp.onEdt(() -> {
            frame = app.getDesktopPane().getSelectedFrame();
            An1xSynthDocument doc = (An1xSynthDocument)((common.ChildWindow)frame).getSynth();
            Voice v = doc.getVoices().getVoice(1);
            // Sort key 5 is what the HTML, XML and SpreadSheetML checks read back as category Ba;
            // voice index 3 gets no sort key and shows as -- in the HTML.
            v.setText("Fat&Bass");
            v.setSortKey(5);
            doc.getVoices().getVoice(3).setText("Keys<1>");
        });
    }

    @AfterAll
    static void close() throws Exception
    {
        // Disposed and also removed from the desktop, so the bank's window does not stay behind
        // for later tests.
        TestApp.onEdt(() -> { frame.dispose(); app.getDesktopPane().remove(frame); });
    }

    /** Runs the Export to item's listener, answers the options dialog (if any) and the chooser; returns the file written. */
    static String export(String itemText, String options, String chooserTitle, String name) throws Exception
    {
        JMenu menu = (JMenu)item(app.getJMenuBar().getMenu(0), "Export to");
        assertFalse(menu.isEnabled(), "unlicensed: Export to is disabled");
        JMenuItem it = item(menu, itemText);
        // The bank's frame is selected before the listener runs, so it is the document being
        // exported.
        TestApp.onEdt(() -> frame.setSelected(true));
        // The item sits in a disabled menu, so its listeners are called directly; doClick does
        // nothing on a disabled item. invokeLater keeps the modal dialogs they open from blocking
        // this thread.
        SwingUtilities.invokeLater(() -> {
            for (ActionListener l : it.getActionListeners()) l.actionPerformed(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, ""));
        });
        // Only formats with an options dialog pass a title prefix; null skips straight to the
        // chooser.
        if (options != null) TestApp.click(TestApp.awaitDialog(options + " Export Options", 5000), "Ok");
        JFileChooser fc = chooser(TestApp.awaitDialog(chooserTitle, 5000));
        File out = new File(dir, name);
        TestApp.onEdt(() -> { fc.setSelectedFile(out); fc.approveSelection(); });
        // An empty task passed through TestApp.onEdt acts as a barrier, so the file is read only
        // after the work queued by approveSelection has run.
        TestApp.onEdt(() -> {});
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    @Test
    void html() throws Exception
    {
        String s = export("HTML", "HTML", "Select Output HTML File", "bank.html");
        // Voice index 1 is shown as 002. The HTML keeps the name unescaped and pads the category
        // with spaces.
        assertTrue(s.contains("<TR><TD>002</TD><TD> Ba </TD><TD>Fat&Bass</TD></TR>"), s);
        assertTrue(s.contains("<TR><TD>004</TD><TD> -- </TD><TD>Keys<1></TD></TR>"));
        assertTrue(s.contains("<A NAME=\"SEQUENCES\">"));
    }

    @Test
    void xml() throws Exception
    {
        String s = export("XML", "XML", "Select Output XML File", "bank.xml");
        // New banks hold 128 voices, and all of them appear under voices.
        assertEquals(128, DocumentHelper.parseText(s).getRootElement().element("voices").elements("voice").size());
        // The XML escapes & and < >, writes the sort key as the category's value attribute with
        // its label as text, and puts the name on the next line.
        assertTrue(s.contains("<category value=\"5\">Ba</category>\n      <name>Fat&amp;Bass</name>"), s);
        assertTrue(s.contains("<name>Keys&lt;1&gt;</name>"));
    }

    @Test
    void cubase() throws Exception
    {
        String s = export("Cubase", null, "Select Output Cubase Patch Script File", "bank.txt");
        assertTrue(s.startsWith("[cubase parse file]"));
        // Cubase numbers from zero, so HTML row 002 is program 1 here. The untouched voice between
        // them keeps the default name InitNormal.
        assertTrue(s.contains("[p1,   1,-1,-1] Fat&Bass\n[p1,   2,-1,-1] InitNormal\n[p1,   3,-1,-1] Keys<1>"), s);
        assertTrue(s.trim().endsWith("[end]"));
    }

    @Test
    void proTools() throws Exception
    {
        String s = export("Protools", null, "Select Output ProTools File", "bank.midnam");
        // ProgramChange is one below the three-digit patch number: 002 gives 1 and 004 gives 3.
        assertTrue(s.contains("<Patch Number=\"002\" Name=\"Fat&amp;Bass\" ProgramChange=\"1\" />"), s);
        assertTrue(s.contains("<Patch Number=\"004\" Name=\"Keys&lt;1&gt;\" ProgramChange=\"3\" />"));
    }

    @Test
    void sonar() throws Exception
    {
        String s = export("Sonar", null, "Select Output Sonar Patch Script File", "bank.ins");
        // The key before = counts from zero while the text keeps the three-digit number, so voice
        // index 1 is written as 1=002.
        assertTrue(s.contains("\n1=002 Fat&Bass\n2=003 InitNormal\n3=004 Keys<1>\n"), s);
    }

    @Test
    void spreadSheetMl() throws Exception
    {
        String s = export("SpreadSheetML", "SpreadSheetMl", "Select Output XML File", "sheet.xml");
        // Two worksheets are expected. The voice row holds the number 2, the category Ba and the
        // escaped name in string cells.
        assertEquals(2, DocumentHelper.parseText(s).getRootElement().elements("Worksheet").size());
        assertTrue(s.contains("<Data ss:Type=\"Number\">2</Data></Cell><Cell ss:StyleID=\"s24\"><Data ss:Type=\"String\">Ba</Data></Cell>"
            + "<Cell ss:StyleID=\"s24\"><Data ss:Type=\"String\">Fat&amp;Bass</Data>"), s);
    }
}
