/*
 * On a click, takes the URL out of the source label's anchor markup and opens it through
 * BrowseLinkWorker; the source must be a JLabel, and a malformed URL becomes an AssertionError.
 */
package common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

final class LinkClickListener extends MouseAdapter {

  @Override
  public final void mouseClicked(final MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    try {
      URI uri = new URI(ManualActivationDialog.extractUrl(label.getText()));

      new BrowseLinkWorker(uri).execute();
    }
    catch (URISyntaxException ex) {
      throw new AssertionError(ex + ": " + label.getText());
    }
  }
}
