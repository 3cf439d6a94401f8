/*
 * Handles the Help > About menu action by asking the owning main window to show its about dialog.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > About: shows the about box.
 */
final class AboutActionListener implements ActionListener
{
    private BaseFrame owner;

    AboutActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.showAboutDialog();
    }
}
