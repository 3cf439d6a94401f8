/*
 * Replaces the user name field with the trimmed clipboard text, or clears it when the clipboard
 * holds no readable text.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteUserNameListener implements ActionListener {
  private LicenseDialog2 dialog = null;

  PasteUserNameListener(LicenseDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    dialog.userNameField.setText(dialog.pasteFromClipboard());
  }
}
