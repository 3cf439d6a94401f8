/*
 * Forwards the menu action to the owner's resetDefaultDirectory with argument 0; the event itself
 * is not read.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Preferences: opens the options dialog.
 */
final class PreferencesActionListener implements ActionListener
{
    private BaseFrame owner;

    PreferencesActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.resetDefaultDirectory(0);
    }
}
