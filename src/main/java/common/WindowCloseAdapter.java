/*
 * Disposes the license dialog when its window close box is used, since the dialog itself is set to
 * do nothing on close.
 */
package common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {
  
  private LicenseDialog dialog;
  
  WindowCloseAdapter(final LicenseDialog dialog) {
    super();
    this.dialog = dialog;
  }
  
  @Override
  public final void windowClosing(final WindowEvent e) {
    dialog.dispose();
  }
}
