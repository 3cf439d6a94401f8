/*
 * Forwards each action event it receives, unchanged, to the owning frame's onAction method; it
 * holds no state besides that frame reference.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {

    private BaseFrame owner;

    DelegatingActionListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.onAction(e);
    }
}
