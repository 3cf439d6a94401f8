/*
 * Closes the desktop's selected internal frame once it confirms discarding its changes; with no
 * selected frame, or a refusal, nothing happens.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseSelectedFrameListener implements ActionListener {

  private BaseFrame owner;
  
  
  CloseSelectedFrameListener(final BaseFrame owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    ChildWindow frame = (ChildWindow) this.owner.desktop.getSelectedFrame();
    if (frame != null) {
      if (frame.confirmDiscardChanges()) {
        frame.dispose();
        this.owner.desktop.remove(frame);
      }
    }
  }
}
