package common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listener for keys being typed into the UI to ensure that the minimum keys legal in the License Key are valid.
 * 
 * For the license key the only valid keys are letters, digits and the '-' divider.
 */
final class LicenseKeyTypedFilter extends KeyAdapter {
  private LicenseDialog2 dialog = null;
 
  LicenseKeyTypedFilter(LicenseDialog2 dialog) {
    super();
    this.dialog = dialog;
  }

  public final void keyTyped(KeyEvent keyEvent) {
    char testChar = keyEvent.getKeyChar();
    // Letters, digits and '-' pass; anything else is consumed before it reaches the field.
    if ( (Character.isLetterOrDigit(testChar)) || (testChar == '-') ) {
    }
    else {
      keyEvent.consume();
    }
    // Deferred so the focus check sees the text after this keystroke has been inserted.
    javax.swing.SwingUtilities.invokeLater(new FocusValidateButtonRunnable(dialog));
  }
}
