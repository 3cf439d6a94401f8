/*
 * Click handler for the license dialog's link label. It pulls the address out of the label's HTML
 * and opens it through BrowserOpenWorker; a malformed address is logged and raised as an
 * AssertionError.
 */
package common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

final class LinkClickListener2 extends MouseAdapter {
  public final void mouseClicked(MouseEvent evt) {
    JLabel link = (JLabel) evt.getSource();
    try {
      URI uri = new URI(LicenseDialog2.extractUrl(link.getText()));
      new BrowserOpenWorker(uri).execute();
    }
    catch (URISyntaxException fatal) {
      AppLog.error("Application Error", fatal);
      throw new AssertionError(fatal + ": " + link.getText());
    }
  }
}
