package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import an1x.patch.Voice;
import common.ChildWindow;

public class FileMenuTest
{
    static final String[] TYPES = {
        "AN1x - AN1xEdit File (AN1)", "AN1x - Bulk Dump Sysex File (SYX)", "AN1x - Edit Buffer Sysex File (SYX)",
        "AN1x - Bulk Dump MIDI File (MID)", "AN1x - Edit Buffer MIDI File (MID)", "PLG150-AN - AN1xEdit File (ANP)",
        "PLG150-AN - XgEdit File (ANS)", "PLG150-AN - Bulk Dump Sysex File (SYX)", "PLG150-AN - Edit Bufffer Sysex File (SYX)",
        "PLG150-AN - Bulk Dump MIDI File (MID)", "PLG150-AN - Edit Bufffer MIDI File (MID)", "AN200 - XgEdit File (AN2)",
        "AN200 - Bulk Dump Sysex File (SYX)", "AN200 - Edit Buffer Sysex File (SYX)", "AN200 - Bulk Dump MIDI File (MID)",
        "AN200 - Edit Buffer MIDI File (MID)" };

    static JMenuItem fileItem(An1xFactory app, String text)
    {
        JMenu menu = app.getJMenuBar().getMenu(0);
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
        throw new AssertionError("no item " + text);
    }

    static JFileChooser chooser(Container root)
    {
        for (Component c : root.getComponents())
        {
            if (c instanceof JFileChooser) return (JFileChooser)c;
            if (c instanceof Container) { JFileChooser f = chooser((Container)c); if (f != null) return f; }
        }
        return null;
    }

    static void choose(String title, File file) throws Exception
    {
        JDialog d = TestApp.awaitDialog(title, 5000);
        JFileChooser fc = chooser(d);
        TestApp.onEdt(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
    }

    static ChildWindow selected(An1xFactory app) { return (ChildWindow)app.getDesktopPane().getSelectedFrame(); }

    static void closeAll(An1xFactory app) throws Exception
    {
        TestApp.onEdt(() -> { for (JInternalFrame f : app.getDesktopPane().getAllFrames()) { f.dispose(); app.getDesktopPane().remove(f); } });
    }

    @Test
    void explore() throws Exception
    {
        An1xFactory app = TestApp.get();
        File dir = Files.createTempDirectory("filejobs").toFile();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < TYPES.length; i++)
        {
            String type = TYPES[i];
            try
            {
                closeAll(app);
                SwingUtilities.invokeLater(() -> fileItem(app, "New ...").doClick());
                JDialog d = TestApp.awaitDialog("Create New File", 5000);
                TestApp.click(d, type);
                TestApp.click(d, "OK");
                Thread.sleep(300);
                ChildWindow w = selected(app);
                An1xSynthDocument doc = (An1xSynthDocument)w.getSynth();
                String info = type + " -> " + doc.getSource() + " voices=" + (doc.getVoices() == null ? -1 : doc.getVoices().getChildCount())
                    + " seq=" + doc.hasSequences() + " songs=" + doc.hasSongs() + " sys=" + doc.hasSystemData();
                if (doc.getVoices() != null) TestApp.onEdt(() -> doc.getVoices().getVoice(0).setText("TEST" + type.length()));
                File f = new File(dir, "t" + i);
                SwingUtilities.invokeLater(() -> w.saveFile(false));
                choose("Select the file to save to", f);
                Thread.sleep(500);
                File saved = doc.getFile();
                info += " saved=" + saved.getName() + " " + saved.length();
                closeAll(app);
                TestApp.onEdt(() -> app.openFilePath(saved.getPath()));
                ChildWindow w2 = selected(app);
                An1xSynthDocument doc2 = (An1xSynthDocument)w2.getSynth();
                info += " reopened=" + doc2.getSource() + " detect=" + An1xSynthDocument.detectFormat(saved) + " voices=" + (doc2.getVoices() == null ? -1 : doc2.getVoices().getChildCount())
                    + " v0=" + (doc2.getVoices() == null ? "" : doc2.getVoices().getVoice(0).getText())
                    + " seq=" + doc2.hasSequences() + " songs=" + doc2.hasSongs() + " sys=" + doc2.hasSystemData();
                out.append(info).append('\n');
            } catch (Throwable t)
            {
                out.append(type).append(" FAILED ").append(t).append('\n');
                for (java.awt.Window win : java.awt.Window.getWindows()) if (win instanceof JDialog && win.isShowing()) { out.append("  dialog open: " + ((JDialog)win).getTitle() + "\n"); SwingUtilities.invokeLater(win::dispose); }
            }
        }
        closeAll(app);
        System.out.println(out);
    }
}
