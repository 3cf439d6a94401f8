/*
 * Handler for the statistics dialog's OK button: it hides the owner's dialog and disposes it,
 * closing the modal window and freeing its resources.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {

    private StatisticsDialog owner;

    CloseDialogListener(final StatisticsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.dialog.setVisible(false);
        owner.dialog.dispose();
    }
}
