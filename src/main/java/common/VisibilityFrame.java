/*
 * Frame whose setVisible shows it only when currently hidden, while hide requests always reach
 * JFrame.
 */
package common;

import javax.swing.JFrame;

public final class VisibilityFrame extends JFrame {
  
  @Override
  public final void setVisible(boolean visible) {
    if (visible == true) {
      if (isVisible() == false) {
        super.setVisible(true);
        getSize();
      }
    } else {
      super.setVisible(false);
    }
  }
}
