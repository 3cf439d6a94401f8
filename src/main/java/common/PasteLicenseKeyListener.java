package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for when the "Paste" button for the License Key is pressed.
 * 
 * This copies the text of the System Clipboard into the License Key field.
 */
final class PasteLicenseKeyListener implements ActionListener {
  private LicenseDialog2 dialog = null;

  PasteLicenseKeyListener(LicenseDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    // setText goes through the document filter, so pasted text is upper-cased, and text over the
    // length limit is ignored, leaving the field unchanged.
    dialog.licenseKeyField.setText(dialog.pasteFromClipboard());
  }
}
