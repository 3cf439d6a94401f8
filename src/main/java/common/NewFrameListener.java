/*
 * Creates a default child frame and adds it to the desktop, then registers the owner for its state
 * changes and frame events. It then selects and maximizes the frame, brings it to the front and
 * tells the owner it is selected. If createDefaultFrame returns null, the desktop is left
 * unchanged.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewFrameListener implements ActionListener {

    private BaseFrame owner;

    NewFrameListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
       final ChildWindow internalFrame = owner.createDefaultFrame();
        if (internalFrame != null) {
            owner.desktop.add(internalFrame);
            owner.updateTaskbarBadge();
            internalFrame.addStateListener(owner);
            // Either property change may be vetoed; a veto is only logged and the frame stays on
            // the desktop, possibly unselected or not maximized.
            try {
                internalFrame.setSelected(true);
                internalFrame.setMaximum(true);
            } catch (java.beans.PropertyVetoException pve) {
                AppLog.error("Application Error", pve);
            }
            internalFrame.addInternalFrameListener(new FrameListener(owner));
            internalFrame.toFront();
            owner.onFrameSelected(internalFrame);
        }
    }
}
