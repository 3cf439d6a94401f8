/*
 * Swing action bound to the Escape key of a statistics dialog; performing it hides the owner's
 * dialog and then disposes it, releasing the window's resources.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseDialogAction extends AbstractAction {

    private StatisticsDialog owner;

    CloseDialogAction(final StatisticsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        SynthType type = SynthType.EMPTY;
        owner.dialog.setVisible(false);
        owner.dialog.dispose();
    }
}
