/*
 * Swing action that disposes its license dialog; the name passed in becomes the label of any
 * button built from it.
 */
package common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {

  private LicenseDialog dialog;
  
  CloseAction(final LicenseDialog dialog, final String action) {
    super(action);
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.dispose();
  }
}
