/*
 * Export command for the selected child frame: with the wait cursor shown, it passes the frame's
 * synth, that synth's file and the owner's current directory to sendToSynth. With no frame
 * selected, only the cursor is set and cleared.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameExportListener implements ActionListener {

    private BaseFrame owner;
    
    FrameExportListener(final BaseFrame baseFrame) {
        owner = baseFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        PatchListStore.setWaitCursor(owner);
        final ChildWindow frame = (ChildWindow) owner.desktop.getSelectedFrame();
        if (frame != null) {
            owner.sendToSynth(owner, frame.synth, frame.synth.getFile(), owner.currentDirectory);
        }
        PatchListStore.clearWaitCursor(owner);
    }
}
