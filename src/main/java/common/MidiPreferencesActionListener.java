package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MIDI > MIDI Preferences: opens the options dialog at the primary MIDI tab.
 */
final class MidiPreferencesActionListener implements ActionListener
{
    private BaseFrame owner;

    MidiPreferencesActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Same call as View > Preferences, which passes 0 instead of 4.
        owner.resetDefaultDirectory(4);
    }
}
