/*
 * Cancel button listener for RenameDialog: hides and disposes the dialog without touching
 * confirmed, so showDialog returns the value it already holds.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
    private RenameDialog owner;

    CancelListener(final RenameDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
	public final void actionPerformed(final ActionEvent e)
    {
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
