/*
 * Swing action that disposes its TipsDialog and changes none of its state, so the tip index and
 * startup flag keep their values for the caller.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction2 extends AbstractAction {
    private TipsDialog dialog;

    CloseAction2(TipsDialog modal, String caption) {
        super(caption);
        this.dialog = modal;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
