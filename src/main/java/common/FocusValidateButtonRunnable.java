/*
 * Queued by LicenseKeyTypedFilter so that it runs after the keystroke has updated the field. Once
 * the key reaches 65 characters, focus moves to the Validate button.
 */
package common;

final class FocusValidateButtonRunnable implements Runnable {
  private LicenseDialog2 dialog;

  FocusValidateButtonRunnable(LicenseDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void run() {
    if ( (dialog.licenseKeyField.getText() != null) && (dialog.licenseKeyField.getText().length() == 65) ) {
      dialog.validateButton.requestFocusInWindow();
      dialog.validateButton.grabFocus();
    }
  }
}
