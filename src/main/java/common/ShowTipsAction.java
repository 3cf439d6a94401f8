/*
 * Swing action behind the startup check box; each action flips the TipsDialog's show-at-startup
 * flag without reading the box's own state.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowTipsAction extends AbstractAction {
    private TipsDialog dialog;

    ShowTipsAction(TipsDialog modal, String caption) {
        super(caption);
        this.dialog = modal;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.showAtStartup = !dialog.showAtStartup;
    }
}
