/*
 * Swing action that clears the cancelled flag, runs the dialog's onConfirm hook and only then
 * disposes the dialog, so the hook still sees the open dialog.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OkAction extends AbstractAction {
    private OkCancelDialog dialog;

    OkAction(OkCancelDialog modal, String caption) {
        super(caption);
        this.dialog = modal;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancelled = false;
        dialog.onConfirm();
        dialog.dispose();
    }
}
