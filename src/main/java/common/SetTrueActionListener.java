/*
 * Action listener that sets its ChoicePanel's selected flag on any action event and never clears
 * it.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetTrueActionListener implements ActionListener {
    private ChoicePanel target;

    SetTrueActionListener(ChoicePanel target) {
        this.target = target;
    }

    public final void actionPerformed(ActionEvent ae) {
        target.selected = true;
    }
}
