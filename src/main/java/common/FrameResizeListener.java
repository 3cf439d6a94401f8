/*
 * When the owner component is resized, shows the selected internal frame's file name in the status
 * bar; with no selected frame the status bar is left as it is.
 */
package common;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FrameResizeListener extends ComponentAdapter {

  private BaseFrame owner;
  
  
  FrameResizeListener(final BaseFrame owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void componentResized(final ComponentEvent e) {
    ChildWindow frame = (ChildWindow) this.owner.desktop.getSelectedFrame();
    if (frame != null) {
      this.owner.statusBar.setFileName(frame.getFileName(true));
    }
  }
}
