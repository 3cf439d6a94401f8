/*
 * Escape-key action for RenameDialog: marks the rename as not confirmed, then hides and disposes
 * the dialog, which lets the blocking setVisible call in showDialog return.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction2 extends AbstractAction
{
    private RenameDialog owner;

    CancelAction2(final RenameDialog owner, final String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
	public final void actionPerformed(final ActionEvent e)
    {
        this.owner.confirmed = false;
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
