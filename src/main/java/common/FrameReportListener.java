/*
 * Receive command for the selected child frame: under a wait cursor, receiveFromSynth gets the
 * frame's synth, that synth's file and the owner's current directory. When no frame is selected,
 * nothing but the cursor changes.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameReportListener implements ActionListener {

    private BaseFrame owner;

    FrameReportListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        PatchListStore.setWaitCursor(owner);
        final ChildWindow frame = (ChildWindow) owner.desktop.getSelectedFrame();
        if (frame != null) {
            owner.receiveFromSynth(owner, frame.synth, frame.synth.getFile(), owner.currentDirectory);
        }
        PatchListStore.clearWaitCursor(owner);
    }

}
