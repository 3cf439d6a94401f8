/*
 * Window listener that handles a title-bar close like Cancel: it sets the dialog's cancelled flag
 * and then disposes the dialog.
 */
package common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
    private OkCancelDialog dialog;

    DialogCloseListener(OkCancelDialog modal) {
        dialog = modal;
    }

    public final void windowClosing(WindowEvent e) {
        dialog.cancelled = true;
        dialog.dispose();
    }
}
