/*
 * Swing action that sets its OkCancelDialog's cancelled flag and then disposes the dialog, so
 * isCancelled returns true once it closes.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
    private OkCancelDialog dialog;

    CancelAction(OkCancelDialog modal, String caption) {
        super(caption);
        this.dialog = modal;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancelled = true;
        dialog.dispose();
    }
}
