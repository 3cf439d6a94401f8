/*
 * Cancel button handler for FilterConfigDialog: it marks the dialog cancelled, leaves the enabled
 * flags unchanged, and hides and disposes the modal window so show() returns.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
  private FilterConfigDialog dialog = null;

  CancelActionListener(FilterConfigDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    dialog.cancelled = true;
    dialog.dialog.setVisible(false);
    dialog.dialog.dispose();
  }
}
