/*
 * Validate button handler. It checks the key and the trimmed user name with LicenseValidator and
 * logs the status. It saves the pair through AppOptions only when the status is LICENSE_VALID,
 * then calls updateValidation, which repeats the check and recolours the dialog.
 */
package common;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValidateLicenseListener implements ActionListener {
  private LicenseDialog2 dialog = null;

  ValidateLicenseListener(LicenseDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    License license = LicenseValidator.validate(dialog.licenseKeyField.getText(), AppOptions.getProductKey(), AppOptions.getPublicKey(), dialog.userNameField.getText().trim(), null, 0);
    dialog.validationStatus = license.getValidationStatus();
    AppLog.info("Validate License Key: " + dialog.validationStatus);
    if (dialog.validationStatus == ValidationStatus.LICENSE_VALID) {
      AppOptions.saveLicense(dialog.userNameField.getText().trim(), dialog.licenseKeyField.getText());
    }
    dialog.updateValidation();
  }
}
