/*
 * Modal dialog that collects system-exclusive MIDI data from the primary or secondary input port
 * named in Settings. show builds the dialog and starts a MidiWaitTask, which opens the device and
 * feeds a SysexReceiver. It then blocks while messages accumulate in sysexMessages and the status
 * label counts them. OK, Cancel and Escape each clear waiting so the task closes the device, and
 * only Cancel sets cancelled. Afterwards callers read getSysexMessages and isCancelled.
 */
package welveRio.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import common.BackgroundTask;
import common.BaseFrame;
import common.tree.Settings;
import common.midi.PortType;
import common.ui.BasePanel;

public final class MidiImportDialog
{
    boolean cancelled;
    /**
     * SysexReceiver appends to this from the thread that delivers MIDI input, and Vector's
     * synchronized methods guard those appends.
     */
    Vector sysexMessages;
    JLabel statusLabel;
    private JFrame parentFrame;
    JDialog dialog;
    private BackgroundTask waitTask;
    /**
     * Starts true and is polled by MidiWaitTask every 50 ms, and the device stays open for as long
     * as it remains true.
     */
    boolean waiting;
    
    public MidiImportDialog() {
        this.cancelled = false;
        this.sysexMessages = new Vector();
        this.parentFrame = null;
        this.waiting = true;
    }
    
    public final void show(final JFrame parentFrame, final PortType obj) {
        final JButton button;
        final JButton button2;
        String s;
        final JPanel panel;
        final JPanel panel2;
        final KeyStroke keyStroke;
        Dimension size;
        this.parentFrame = parentFrame;
        button = new JButton("OK");
        button.addActionListener(new OkImportListener(this));
        button2 = new JButton("Cancel");
        button2.addActionListener(new CancelImportListener(this));
        s = "Waiting for AN200 MIDI data from \"";
        // Any value other than PRIMARY uses the secondary port name, the same choice MidiWaitTask
        // makes when it looks up the device.
        if (obj == PortType.PRIMARY) {
            s += Settings.primaryInputPort;
        }
        else {
            s += Settings.secondaryInputPort;
        }
        s += "\"";
        this.statusLabel = new JLabel("Status - Waiting for data");
        (panel = new JPanel()).setLayout(new BoxLayout(panel, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(Box.createVerticalStrut(10));
        panel.add(new JLabel(s));
        panel.add(new JLabel(" "));
        panel.add(this.statusLabel);
        panel.add(Box.createVerticalStrut(10));
        panel.add(Box.createVerticalGlue());
        (panel2 = new JPanel()).setLayout(new BoxLayout(panel2, 0));
        panel2.add(Box.createHorizontalStrut(10));
        panel2.add(button);
        panel2.add(Box.createHorizontalStrut(10));
        panel2.add(button2);
        panel.setOpaque(false);
        panel2.setOpaque(false);
        (this.dialog = new JDialog(this.parentFrame, "Import AN200 MIDI Data", true)).setDefaultCloseOperation(2);
        final BasePanel contentPane = new BasePanel();
        contentPane.setLayout(new BorderLayout(10, 10));
        this.dialog.setContentPane(contentPane);
        this.dialog.getContentPane().add(panel, "Center");
        this.dialog.getContentPane().add(panel2, "South");
        this.dialog.pack();
        this.dialog.setResizable(false);
        size = this.parentFrame.getSize();
        final Dimension size2;
        size2 = this.dialog.getSize();
        // Centres the dialog on the parent by offsetting half the difference in width and height
        // from the parent's top-left corner.
        this.dialog.setLocation(this.parentFrame.getX() + (size.width - size2.width) / 2, this.parentFrame.getY() + (size.height - size2.height) / 2);
        // Key code 27 is VK_ESCAPE, and input map 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works
        // whichever child has focus.
        keyStroke = KeyStroke.getKeyStroke(27, 0, false);
        this.dialog.getRootPane().getInputMap(2).put(keyStroke, "ESCAPE");
        this.dialog.getRootPane().getActionMap().put("ESCAPE", new EscapeImportAction(this));
        BaseFrame.enableHelp(this.dialog.getRootPane(), "Midi Listener");
        (this.waitTask = new MidiWaitTask(this, parentFrame, obj)).start();
        this.dialog.setVisible(true);
    }
    
    /**
     * Scans every device Java Sound reports and returns the first one whose name equals s exactly
     * and that offers transmitters. A maximum of -1 means unlimited, so only 0 is skipped. Returns
     * null when nothing matches or s is null.
     */
    protected static MidiDevice findMidiDevice(final String s) throws MidiUnavailableException {
        final MidiDevice.Info[] midiDeviceInfo = MidiSystem.getMidiDeviceInfo();
        final MidiDevice.Info[] array2 = midiDeviceInfo;
        for (int length = midiDeviceInfo.length, i = 0; i < length; ++i) {
            final MidiDevice midiDevice = MidiSystem.getMidiDevice(array2[i]);
            if (midiDevice.getMaxTransmitters() != 0 && midiDevice.getDeviceInfo().getName().equals(s)) {
                return midiDevice;
            }
        }
        return null;
    }
    
    /**
     * Returns the same Vector the receiver fills, not a copy.
     */
    public final Vector getSysexMessages() {
        return this.sysexMessages;
    }
    
    public final boolean isCancelled() {
        return this.cancelled;
    }
}
