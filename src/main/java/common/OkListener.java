/*
 * OK button listener for RenameDialog: records confirmation, copies the typed name and combo index
 * into the dialog's fields, then closes the dialog so showDialog returns true.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener
{
    private RenameDialog owner;

    OkListener(final RenameDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
	public final void actionPerformed(final ActionEvent e)
    {
        this.owner.confirmed = true;
        // RenamePanel overrides getName to return the text field's content.
        this.owner.text = this.owner.namePanel.getName();
        this.owner.result = this.owner.namePanel.getSelectedIndex();
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
