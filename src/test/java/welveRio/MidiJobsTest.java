/*
 * Drives the program's MIDI jobs end to end. Each test points a port at a named device through
 * Settings and MidiManager, builds a bank in a window, then sends it with applyConfiguration or
 * reads it back through the toolbar, menus, tree or table, and compares voices and sequences byte
 * for byte. The helpers share static state in Settings, MidiManager and
 * An1xFactory.primaryPort/secondaryPort, so each test calls point before it uses a port, and
 * restore resets that state after all tests. Transfers finish off the calling thread, so
 * awaitTransfer polls the output port's open state instead of waiting on a result.
 */
package welveRio;

import static org.junit.jupiter.api.Assertions.*;
import static welveRio.TestApp.find;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import an1x.patch.Voice;
import common.ChildWindow;
import common.SynthType;
import common.midi.MidiManager;
import common.midi.PortType;
import common.tree.Settings;
import sysex.MidiInterfaceTester;

/** The MIDI jobs, against the stand-in synthesizers of stubs/standin/synth. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MidiJobsTest
{
    /** Points a port at a stand-in as the settings read at start do (BaseFrame, then MidiInterfaceTester.reset);
     *  a device change drops the port document, as An1xFactory.confirmSwitch does. */
    static void point(PortType port, int type, String name) throws Exception
    {
        // Both ports' delays and timeouts are reset on every call, whichever port is pointed, so a
        // test starts with the same timing whatever an earlier test set.
        Settings.primaryObjectDelay = Settings.secondaryObjectDelay = 1;
        Settings.primaryTimeout = Settings.secondaryTimeout = 3000;
        if (port == PortType.PRIMARY)
        {
            // The cached port document is dropped only when the type changes. Two calls of
            // point(PRIMARY, 0, ...) keep it, while a switch from type 0 to type 1 clears it.
            if (Settings.primaryDeviceType != type)
                An1xFactory.primaryPort = null;
            Settings.primaryDeviceType = type;
            Settings.primaryInputPort = Settings.primaryOutputPort = name;
            // Input and output are selected by the same name, so a request and its reply go
            // through one device.
            MidiManager.setInputDevice(name);
            MidiManager.setOutputDevice(name);
        }
        else
        {
            if (Settings.secondaryDeviceType != type)
                An1xFactory.secondaryPort = null;
            Settings.secondaryDeviceEnabled = true;
            Settings.secondaryDeviceType = type;
            Settings.secondaryInputPort = Settings.secondaryOutputPort = name;
            // With a null name the settings hold null, and neither MidiManager nor
            // MidiInterfaceTester.reset is called. aPortNeverFoundGivesTheProgramsOwnError depends
            // on this to leave the secondary input unset.
            if (name == null)
                return;
            MidiManager.setSecondaryInput(name);
            MidiManager.setSecondaryOutput(name);
        }
        MidiInterfaceTester.reset();
    }

    /** Leaves the MIDI settings as the program started with them (no secondary device, AN1x). */
    @AfterAll
    static void restore() throws Exception
    {
        // point is used for the primary port only. Calling it for the secondary port would set
        // secondaryDeviceEnabled, so the secondary port is cleared field by field below.
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        Settings.secondaryDeviceEnabled = false;
        Settings.secondaryDeviceType = 0;
        An1xFactory.secondaryPort = null;
        MidiInterfaceTester.reset();
        // The menu bar is refreshed from the restored settings, on the event thread.
        TestApp.onEdt(() -> ((common.MainMenuBar)TestApp.get().getJMenuBar()).updateMenuState());
    }

    /** Opens a window on a new bank of the type, every voice named after its slot. */
    static An1xSynthDocument newBank(An1xFactory app, SynthType type, String prefix) throws Exception
    {
        // Each voice is named prefix plus its index, so slot 5 of a "SENT" bank is "SENT5". Later
        // assertions such as "OLD5" or "TREE3" rely on this naming.
        An1xSynthDocument doc = new An1xSynthDocument(null, type);
        for (int i = 0; i < doc.getVoices().getChildCount(); i++)
            doc.getVoices().getVoice(i).setText(prefix + i);
        TestApp.onEdt(() -> app.openPort(doc));
        return doc;
    }

    /** MIDI > Export to MIDI is behind the licence check: begins behind it, at the listener's target; waits for the transfer. */
    static void export(An1xFactory app, An1xSynthDocument doc, PortType port) throws Exception
    {
        // applyConfiguration is called directly, the step the menu's listener reaches after its
        // check.
        TestApp.onEdt(() -> app.applyConfiguration(doc, port));
        awaitTransfer(port);
    }

    /** Waits while a transfer holds the port open (from openPorts to closePorts). */
    static void awaitTransfer(PortType port) throws Exception
    {
        // There are two phases. The first waits up to 15000 ms for the transfer to open the port,
        // and the second waits up to 60000 ms for it to close. If the port never opens, the second
        // loop ends at once. Neither loop fails on time-out, so a late or missing transfer shows
        // up in the caller's assertions.
        long end = System.currentTimeMillis() + 15000;
        while (!MidiManager.getOutput(port).isOpen() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        end = System.currentTimeMillis() + 60000;
        while (MidiManager.getOutput(port).isOpen() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        Thread.sleep(100);
    }

    /**
     * The menu is chosen by index in the menu bar: 1 holds Undo/Redo and 3 holds the import items
     * used here. The first direct item whose text starts with start is returned, and separators
     * are skipped by the instanceof test.
     */
    static JMenuItem item(An1xFactory app, int menu, String start)
    {
        JMenu m = app.getJMenuBar().getMenu(menu);
        for (Component c : m.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(start)) return (JMenuItem)c;
        throw new AssertionError("no item " + start);
    }

    static byte[] bytes(Voice v) throws Exception
    {
        // A voice's writeAll output is used as its comparison key, so two voices match only if
        // they serialize to the same bytes.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        v.writeAll(bo, false, true);
        return bo.toByteArray();
    }

    static byte[] bytes(app.sequence.Sequence2 s) throws Exception
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        s.writeTo(bo, false);
        return bo.toByteArray();
    }

    static void assertSameVoices(An1xSynthDocument sent, An1xSynthDocument got, boolean data) throws Exception
    {
        // The loop runs over the sent bank's slots, so got must have at least as many voices.
        // Names are compared on every call, and bytes only when data is true.
        for (int i = 0; i < sent.getVoices().getChildCount(); i++)
        {
            Voice a = sent.getVoices().getVoice(i), b = got.getVoices().getVoice(i);
            assertEquals(a.getText(), b.getText(), "voice " + i);
            if (data) assertArrayEquals(bytes(a), bytes(b), "voice " + i);
        }
    }

    @Test
    void an1xBankSentAndImportedFromToolbarIsUndoable() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        An1xSynthDocument sent = newBank(app, SynthType.AN1X_SYX, "SENT");
        for (int i = 0; i < sent.getSequencesPart().getChildCount(); i++)
        {
            // Each sequence gets 70 bytes all equal to i % 100; sequence 5, for example, is
            // seventy 5s. A sequence that lands in the wrong slot therefore fails the comparison.
            byte[] b = new byte[70];
            Arrays.fill(b, (byte)(i % 100));
            sent.getSequencesPart().getSequence(i).readFrom(new java.io.ByteArrayInputStream(b), false);
        }
        export(app, sent, PortType.PRIMARY);
        An1xSynthDocument got = newBank(app, SynthType.AN1X_SYX, "OLD");
        // Sequence 5 is saved before the import so the undo can be checked against it.
        byte[] old = bytes(got.getSequencesPart().getSequence(5));
        AbstractButton importButton = null;
        // The toolbar button is found by the simple class name of its listener, not by text or
        // icon.
        for (Component c : find(app.getContentPane(), common.MainToolBar.class).getComponents())
            if (c instanceof AbstractButton && Arrays.stream(((AbstractButton)c).getActionListeners()).anyMatch(l -> l.getClass().getSimpleName().equals("ImportMidiActionListener")))
                importButton = (AbstractButton)c;
        assertTrue(importButton.isEnabled());
        TestApp.onEdt(importButton::doClick);
        awaitTransfer(PortType.PRIMARY);
        assertSameVoices(sent, got, true);
        for (int i = 0; i < sent.getSequencesPart().getChildCount(); i++)
            assertArrayEquals(bytes(sent.getSequencesPart().getSequence(i)), bytes(got.getSequencesPart().getSequence(i)), "sequence " + i);
        // Undo runs on the event thread, then the test polls up to 100 × 50 ms for Redo to become
        // enabled, which shows the undo has been applied.
        TestApp.onEdt(() -> item(app, 1, "Undo").doClick());
        for (int i = 0; i < 100 && !item(app, 1, "Redo").isEnabled(); i++)
            Thread.sleep(50);
        // Slot 5 has its pre-import name and sequence again.
        assertEquals("OLD5", got.getVoices().getVoice(5).getText());
        assertArrayEquals(old, bytes(got.getSequencesPart().getSequence(5)));
        // a window of voices only (a .syx without sequence dumps) takes the voices
        An1xSynthDocument voicesOnly = new An1xSynthDocument(null, SynthType.AN1X_SYX, 128, false, false);
        TestApp.onEdt(() -> app.openPort(voicesOnly));
        TestApp.onEdt(importButton::doClick);
        awaitTransfer(PortType.PRIMARY);
        // Only voices are compared, since this window holds no sequences.
        assertSameVoices(sent, voicesOnly, true);
        FileMenuTest.closeAll(app);
    }

    static String text(Container root, String start)
    {
        for (Component c : root.getComponents())
        {
            // String.valueOf turns a null label text into "null" so startsWith cannot throw. The
            // search is depth-first and returns null when no label matches.
            if (c instanceof JLabel && String.valueOf(((JLabel)c).getText()).startsWith(start)) return ((JLabel)c).getText();
            if (c instanceof Container) { String t = text((Container)c, start); if (t != null) return t; }
        }
        return null;
    }

    @Test
    void an200BankSentAndImportedIntoSecondaryPortWindow() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.SECONDARY, 2, "AN200 Stand-in");
        An1xSynthDocument sent = newBank(app, SynthType.AN200_SYX, "AN");
        export(app, sent, PortType.SECONDARY);
        assertKeptAsOwnDumps(sent, PortType.SECONDARY);
        An1xSynthDocument[] port = new An1xSynthDocument[1];
        // The one-element array carries the window's document out of the lambda, which can only
        // capture effectively final locals.
        TestApp.onEdt(() -> port[0] = (An1xSynthDocument)app.openSecondaryFrame(true, false, true, false).getSynth());
        An1xSynthDocument got = port[0];
        // The voices are renamed "OLD" + index so a successful import shows in the names.
        for (int i = 0; i < got.getVoices().getChildCount(); i++)
            got.getVoices().getVoice(i).setText("OLD" + i);
        // invokeLater returns at once, which leaves the test thread free to wait for the modal
        // dialog the click opens.
        javax.swing.SwingUtilities.invokeLater(() -> item(app, 3, "Import AN200 (S)").doClick());
        JDialog d = TestApp.awaitDialog("Import AN200 MIDI Data", 5000);
        String status = null;
        // The Status label is read every 100 ms, up to 100 times. The loop stops once two
        // successive reads are equal and contain "Received", that is, once the status has settled.
        for (int i = 0; i < 100; i++) { Thread.sleep(100); String s2 = text(d, "Status"); if (s2.equals(status) && s2.contains("Received")) break; status = s2; }
        TestApp.click(d, "OK");
        // The last slot is used as a marker: the test waits up to 100 × 50 ms for its name to
        // match the sent bank, then 300 ms more, before comparing every voice.
        Voice last = got.getVoices().getVoice(got.getVoices().getChildCount() - 1);
        for (int i = 0; i < 100 && !sent.getVoices().getVoice(last.getIndex()).getText().equals(got.getVoices().getVoice(last.getIndex()).getText()); i++)
            Thread.sleep(50);
        Thread.sleep(300);
        assertSameVoices(sent, got, true);
        TestApp.onEdt(app::closeSecondaryFrame);
        FileMenuTest.closeAll(app);
    }

    @Test
    void plg150BankSentIsKeptByTheSynth() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.PRIMARY, 1, "PLG150-AN Stand-in");
        An1xSynthDocument sent = newBank(app, SynthType.PLG150AN_SYX, "PLG");
        export(app, sent, PortType.PRIMARY);
        // the program receives no PLG150-AN memory (canImportMemory and isExportAllowed: AN1x only, the AN200 by its dialog)
        assertFalse(item(app, 3, "Import PLG150-AN").isEnabled());
        assertKeptAsOwnDumps(sent, PortType.PRIMARY);
        FileMenuTest.closeAll(app);
    }

    /**
     * With "Use AN1x Native Messages" unticked (as it starts) a PLG150-AN or AN200 gets its own voice dumps (20 nn 00):
     * every ninth voice, asked for at that address with the program's request class, comes back well-formed and as it was sent.
     */
    static void assertKeptAsOwnDumps(An1xSynthDocument sent, PortType port) throws Exception
    {
        assertFalse(port == PortType.PRIMARY ? Settings.primaryUseAn1xNativeMessages : Settings.secondaryUseAn1xNativeMessages);
        // The ports are opened here and closed in finally, so a failed assertion does not leave
        // them open for the next test.
        MidiManager.openPorts(port);
        try
        {
            // Slots 0, 9, 18 and so on are checked, one request per slot.
            for (int i = 0; i < sent.getVoices().getChildCount(); i += 9)
            {
                app.sysex.message.LargeDumpPacket reply = new app.sysex.message.LargeDumpPacket();
                // The address bytes are 0x20, the slot and 0x00, the "20 nn 00" of the comment
                // above. The reply is read into reply within MidiManager's timeout for the port.
                new app.sysex.message.BaseRequest(0x5C, MidiManager.getInputPortHandle(port), 0x20, i, 0x00)
                    .transfer(reply, port, MidiManager.getTimeout(port));
                byte[] voice = bytes(sent.getVoices().getVoice(i)), got = reply.openPayload().readAllBytes();
                assertTrue(reply.isFlagSet(), "voice " + i);
                // The payload is two bytes longer than the voice: a voice of N bytes comes back as
                // N + 2 bytes, and only the first N are compared.
                assertEquals(voice.length + 2, got.length, "voice " + i);
                assertArrayEquals(voice, Arrays.copyOf(got, voice.length), "voice " + i);
            }
        } finally
        {
            MidiManager.closePorts(port);
        }
    }

    /** Waits for a showing message box of the title and returns its message, closing it. */
    static String message(String title) throws Exception
    {
        // Up to 200 polls at 50 ms each wait for a showing JDialog whose title equals title
        // exactly.
        for (int i = 0; i < 200; i++)
        {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
                {
                    javax.swing.JOptionPane pane = find((Container)w, javax.swing.JOptionPane.class);
                    String m = String.valueOf(pane.getMessage());
                    // Setting the pane's value is the change a JOptionPane's dialog closes on. It
                    // is done on the event thread after the message has been read.
                    TestApp.onEdt(() -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
                    return m;
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no message box " + title);
    }

    static AbstractButton button(Container root, String text)
    {
        for (Component c : root.getComponents())
        {
            // The search is depth-first for an exact text match, and returns null when no button
            // matches.
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) return (AbstractButton)c;
            if (c instanceof Container) { AbstractButton b = button((Container)c, text); if (b != null) return b; }
        }
        return null;
    }

    @Test
    void preferencesConnectionTestAsksTheSynthWhoItIs() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        // confirmSwitch(0) opens the modal Preferences dialog, so it is queued with invokeLater
        // rather than waited on.
        javax.swing.SwingUtilities.invokeLater(() -> app.confirmSwitch(0));
        JDialog prefs = TestApp.awaitDialog("Preferences", 5000);
        javax.swing.SwingUtilities.invokeLater(() -> button(prefs, "Test MIDI Settings").doClick());
        // The box title is "an.factory" as the program gives it, and the text names the device
        // type that answered.
        assertEquals("Successful MIDI Communication Established with the \"AN1x\"", message("an.factory"));
        TestApp.click(prefs, "Cancel");
    }

    /** Double-clicks the voice in the tree (with Alt: the secondary port). */
    static void doubleClick(welveRio.browser.ObjectTree tree, Voice voice, int modifiers) throws Exception
    {
        TestApp.onEdt(() -> {
            // The voice is selected first so getPathBounds gives its row. The event is a single
            // MOUSE_CLICKED with click count 2, placed 5 pixels inside that row, and carries the
            // given modifiers; ALT_DOWN_MASK, for example, targets the secondary port.
            tree.setSelectionPath(path(voice));
            java.awt.Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, r.x + 5, r.y + 5, 2, false));
        });
    }

    @Test
    void f12RoutesTheKeyboardPortToTheSynthUntilClosed() throws Exception
    {
        An1xFactory app = TestApp.get();
        // Both ports are pointed: the secondary port is the keyboard source, and the primary port
        // is the routing target.
        point(PortType.SECONDARY, 2, "AN200 Stand-in");
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        An1xSynthDocument doc = newBank(app, SynthType.AN1X_SYX, "ROUTE");
        welveRio.browser.ObjectTree tree = (welveRio.browser.ObjectTree)FileMenuTest.selected(app).getTree1();
        // the "keyboard" is the AN200 stand-in, which sends what it holds when listened to: first audition voice 2 on it
        doubleClick(tree, doc.getVoices().getVoice(2), java.awt.event.InputEvent.ALT_DOWN_MASK);
        // The keyboard input is set only after the audition, so the audition uses the secondary
        // port as a plain output.
        Settings.primaryKeyboardInputPort = "AN200 Stand-in";
        // The first item of menu 3 whose text starts with "AN1x" opens the MIDI Router dialog.
        javax.swing.SwingUtilities.invokeLater(() -> item(app, 3, "AN1x").doClick());
        JDialog router = TestApp.awaitDialog("MIDI Router", 5000);
        assertNotNull(text(router, "Routing Midi data from \"AN200 Stand-in\""));
        // The router is left open 1500 ms before the channel is closed.
        Thread.sleep(1500);
        TestApp.click(router, "Close Channel");
        Thread.sleep(300);
        assertFalse(router.isShowing());
        // Closing the channel also leaves the primary output closed.
        assertFalse(MidiManager.getOutput(PortType.PRIMARY).isOpen());
        // what the keyboard sent reached the AN1x edit buffer
        popup(tree, doc.getVoices().getVoice(5), "Import from AN1x", "Edit Buffer");
        awaitTransfer(PortType.PRIMARY);
        // Voice 2 was auditioned on the keyboard and routed on, so importing the edit buffer into
        // slot 5 brings back "ROUTE2".
        assertEquals("ROUTE2", doc.getVoices().getVoice(5).getText());
        FileMenuTest.closeAll(app);
    }

    static javax.swing.tree.TreePath path(common.tree.BaseNode node)
    {
        // Walking up through getParent and adding each node at the front gives a root-first path,
        // as JTree expects.
        java.util.LinkedList<Object> nodes = new java.util.LinkedList<>();
        for (common.tree.BaseNode n = node; n != null; n = n.getParent())
            nodes.addFirst(n);
        return new javax.swing.tree.TreePath(nodes.toArray());
    }

    /** Selects the voice in the tree and clicks the item of its context menu. */
    static void popup(welveRio.browser.ObjectTree tree, Voice voice, String start, String end) throws Exception
    {
        TestApp.onEdt(() -> {
            tree.setSelectionPath(path(voice));
            // The context menu is built with createPopupMenu and never shown. The item must match
            // both start and end, which tells "Import from AN1x … Edit Buffer" apart from "…
            // Memory".
            for (Component c : tree.createPopupMenu().getComponents())
                if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(start) && ((JMenuItem)c).getText().endsWith(end)) { ((JMenuItem)c).doClick(); return; }
            throw new AssertionError("no item " + start);
        });
    }

    @Test
    void treeAuditionEditBufferAndMemoryImport() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        An1xSynthDocument doc = newBank(app, SynthType.AN1X_SYX, "TREE");
        welveRio.browser.ObjectTree tree = (welveRio.browser.ObjectTree)FileMenuTest.selected(app).getTree1();
        export(app, doc, PortType.PRIMARY);
        // double-click on voice 3: audition (sent to the edit buffer)
        doubleClick(tree, doc.getVoices().getVoice(3), 0);
        popup(tree, doc.getVoices().getVoice(6), "Import from AN1x", "Edit Buffer");
        awaitTransfer(PortType.PRIMARY);
        // Importing the edit buffer into slot 6 brings the auditioned "TREE3".
        assertEquals("TREE3", doc.getVoices().getVoice(6).getText());
        popup(tree, doc.getVoices().getVoice(6), "Import from AN1x", "Memory");
        awaitTransfer(PortType.PRIMARY);
        // Importing memory into slot 6 restores "TREE6" from the exported bank.
        assertEquals("TREE6", doc.getVoices().getVoice(6).getText());
        FileMenuTest.closeAll(app);
    }

    /**
     * Order 1 runs this before the unordered tests, which would otherwise have set a secondary
     * input by the time it runs.
     */
    @Test
    @Order(1)
    void aPortNeverFoundGivesTheProgramsOwnError() throws Exception
    {
        An1xFactory app = TestApp.get();
        assertNull(MidiManager.getInput(PortType.SECONDARY), "runs before the secondary port is set");
        point(PortType.SECONDARY, 0, null);
        TestApp.onEdt(() -> app.openSecondaryFrame(true, false, true, false));
        javax.swing.SwingUtilities.invokeLater(() -> item(app, 3, "Import AN1x (S)").doClick());
        // The expected text is the exception's toString, a newline, and the step that failed.
        assertEquals("javax.sound.midi.MidiUnavailableException: The secondary MIDI input port is not available\nWhilst opening MIDI Ports",
            message("an.factory Error"));
        TestApp.onEdt(app::closeSecondaryFrame);
    }

    /** Selects the row in the table and clicks the item of its context menu. */
    static void popup(welveRio.browser.ObjectTable table, int row, String start, String end) throws Exception
    {
        TestApp.onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            java.awt.Rectangle r = table.getCellRect(row, 0, true);
            // The event is a MOUSE_PRESSED with popupTrigger true in the row's first cell, which
            // createPopupMenu takes as its argument.
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true);
            for (Component c : table.createPopupMenu(e).getComponents())
                if (c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(start) && ((JMenuItem)c).getText().endsWith(end)) { ((JMenuItem)c).doClick(); return; }
            throw new AssertionError("no item " + start);
        });
    }

    @Test
    void tableAuditionEditBufferAndMemoryImport() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        An1xSynthDocument doc = newBank(app, SynthType.AN1X_SYX, "TABLE");
        ChildWindow w = FileMenuTest.selected(app);
        TestApp.onEdt(w::showPane1Table);
        welveRio.browser.ObjectTable table = (welveRio.browser.ObjectTable)w.getTable1();
        export(app, doc, PortType.PRIMARY);
        TestApp.onEdt(() -> {
            // Row 3 is selected and double-clicked, auditioning voice 3 just as in the tree test.
            table.setRowSelectionInterval(3, 3);
            java.awt.Rectangle r = table.getCellRect(3, 0, true);
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false));
        });
        popup(table, 6, "Import from AN1x", "Edit Buffer");
        awaitTransfer(PortType.PRIMARY);
        // Row 6 gets the auditioned "TABLE3" from the edit buffer, then "TABLE6" back from memory.
        assertEquals("TABLE3", doc.getVoices().getVoice(6).getText());
        popup(table, 6, "Import from AN1x", "Memory");
        awaitTransfer(PortType.PRIMARY);
        assertEquals("TABLE6", doc.getVoices().getVoice(6).getText());
        FileMenuTest.closeAll(app);
    }

    @Test
    void readMidiOnStartupFillsThePrimaryPortWindow() throws Exception
    {
        An1xFactory app = TestApp.get();
        point(PortType.PRIMARY, 0, "AN1x Stand-in");
        An1xSynthDocument sent = newBank(app, SynthType.AN1X_SYX, "START");
        export(app, sent, PortType.PRIMARY);
        // All windows are closed, so the read can only fill the primary port document.
        FileMenuTest.closeAll(app);
        // the start-up read sits behind the licence check (An1xFactory constructor): begin behind it, with its own calls
        An1xFactory.refreshSelectedFrame();
        // importFromMidi reads the synth's memory into An1xFactory.primaryPort, the document the
        // start-up read fills.
        TestApp.onEdt(() -> app.importFromMidi(An1xFactory.primaryPort, PortType.PRIMARY));
        awaitTransfer(PortType.PRIMARY);
        ChildWindow[] w = new ChildWindow[1];
        // The primary frame is opened only after the read, to show what was received.
        TestApp.onEdt(() -> w[0] = app.openPrimaryFrame(true, false, true, false));
        assertSameVoices(sent, (An1xSynthDocument)w[0].getSynth(), true);
        TestApp.onEdt(app::closePrimaryFrame);
    }
}
