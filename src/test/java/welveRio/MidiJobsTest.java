package welveRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Component;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import common.ChildWindow;
import common.midi.MidiManager;
import common.midi.PortType;
import common.tree.Settings;
import sysex.MidiInterfaceTester;

/** The MIDI jobs, against the stand-in synthesizers (standin.synth). */
public class MidiJobsTest
{
    /** Points the primary port at a stand-in, as the settings read at start do. */
    static void point(int type, String port) throws Exception
    {
        Settings.primaryDeviceType = type;
        Settings.primaryInputPort = port;
        Settings.primaryOutputPort = port;
        Settings.primaryObjectDelay = 1;
        MidiInterfaceTester.reset();
        MidiManager.setInputDevice(port);
        MidiManager.setOutputDevice(port);
    }

    /** Opens a window on a new document of the type. */
    static ChildWindow newWindow(An1xFactory app, common.SynthType type) throws Exception
    {
        TestApp.onEdt(() -> app.openPort(new An1xSynthDocument(null, type)));
        return FileMenuTest.selected(app);
    }

    static void awaitTask(An1xFactory app) throws Exception
    {
        Thread.sleep(200);
        long end = System.currentTimeMillis() + 60000;
        while (app.getCursor().getType() == Cursor.WAIT_CURSOR && System.currentTimeMillis() < end)
            Thread.sleep(50);
    }

    static JMenuItem midiItem(An1xFactory app, String start)
    {
        JMenu menu = app.getJMenuBar().getMenu(3);
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(start)) return (JMenuItem)c;
        throw new AssertionError("no item " + start);
    }

    @Test
    void explore() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(0, "AN1x Stand-in");
        ChildWindow a = newWindow(app, common.SynthType.AN1X_SYX);
        An1xSynthDocument docA = (An1xSynthDocument)a.getSynth();
        TestApp.onEdt(() -> { docA.getVoices().getVoice(0).setText("ALPHA"); docA.getVoices().getVoice(7).setText("BETA"); });
        long t = System.currentTimeMillis();
        TestApp.onEdt(() -> app.applyConfiguration(docA, PortType.PRIMARY));
        awaitTask(app);
        System.out.println("export took " + (System.currentTimeMillis() - t));
        ChildWindow b = newWindow(app, common.SynthType.AN1X_SYX);
        An1xSynthDocument docB = (An1xSynthDocument)b.getSynth();
        t = System.currentTimeMillis();
        JMenuItem imp = midiItem(app, "Import");
        System.out.println("import item " + imp.getText() + " enabled " + imp.isEnabled());
        TestApp.onEdt(imp::doClick);
        awaitTask(app);
        System.out.println("import took " + (System.currentTimeMillis() - t));
        System.out.println("B v0=" + docB.getVoices().getVoice(0).getText() + " v7=" + docB.getVoices().getVoice(7).getText());
        FileMenuTest.closeAll(app);
    }
}
