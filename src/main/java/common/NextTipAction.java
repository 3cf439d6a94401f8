/*
 * Swing action that moves its TipsDialog to the next tip through showNextTip, which wraps round to
 * the first tip after the last.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextTipAction extends AbstractAction {
    private TipsDialog dialog;

    NextTipAction(TipsDialog modal, String caption) {
        super(caption);
        this.dialog = modal;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.showNextTip();
    }
}
