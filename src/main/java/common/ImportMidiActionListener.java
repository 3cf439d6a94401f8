package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import common.midi.PortType;

/**
 * MIDI > Import from MIDI: receives the synthesizer data from the port of the menu item (the tool bar: the port of the window) into the selected window.
 */
final class ImportMidiActionListener implements ActionListener
{
    private BaseFrame owner;

    ImportMidiActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // With no window selected there is no synthesizer to receive into, so the import is
        // skipped.
        if (frame == null)
            return;
        owner.importFromMidi(frame.getSynth(), portOf(frame, e));
    }

    /** The port of the menu item; for the tool bar, the port of the window. */
    static PortType portOf(ChildWindow frame, ActionEvent e)
    {
        // The event source must be a JComponent. Only menu items that carry a "Port" property
        // choose the port directly.
        PortType port = (PortType)((JComponent)e.getSource()).getClientProperty("Port");
        if (port == null)
            port = frame.isPrimarySynthWindow() ? PortType.PRIMARY : PortType.SECONDARY;
        return port;
    }
}
