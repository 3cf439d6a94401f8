/*
 * Window listener that disposes the TipsDialog on a title-bar close, which is needed because the
 * dialog is set to do nothing on close.
 */
package common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TipsWindowListener extends WindowAdapter {
    private TipsDialog dialog;

    TipsWindowListener(TipsDialog modal) {
        dialog = modal;
    }

    public final void windowClosing(WindowEvent e) {
        dialog.dispose();
    }
}
