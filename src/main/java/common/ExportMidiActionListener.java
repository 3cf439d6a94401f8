package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MIDI > Export to MIDI: sends the selected window to the synthesizer on the port of the menu item (the tool bar: the port of the window).
 */
final class ExportMidiActionListener implements ActionListener
{
    private BaseFrame owner;

    ExportMidiActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ChildWindow frame = (ChildWindow)owner.desktop.getSelectedFrame();
        // With no selected window there is nothing to send, so the action does nothing.
        if (frame == null)
            return;
        // The port comes from the menu item, or from the window for the tool bar button.
        owner.applyConfiguration(frame.getSynth(), ImportMidiActionListener.portOf(frame, e));
    }
}
