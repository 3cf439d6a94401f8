/*
 * Closes every internal frame on the owner's desktop, but only if each one agrees to drop its
 * changes. Every frame must be a ChildWindow for the casts to hold.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

final class CloseAllFramesListener implements ActionListener {

  private BaseFrame owner;
  
  
  CloseAllFramesListener(final BaseFrame owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    JInternalFrame[] frames = this.owner.desktop.getAllFrames();
    boolean userCanceled = false;

    // This first pass only asks; the first refusal stops the loop and no frame is closed, so a
    // cancel never leaves a half-closed desktop.
    for (int i = 0;i < frames.length;i++) {
      ChildWindow frame = (ChildWindow)frames[i];
      if (!frame.confirmDiscardChanges()) {
        userCanceled = true;
        break;
      }
    }

    if (!userCanceled) {
      for (int i = 0;i < frames.length;i++) {
        ChildWindow frame = (ChildWindow) frames[i];
        frame.dispose();
        this.owner.desktop.remove(frame);
      }
    }
  }
}
