/*
 * Opens a URI in the system browser on a SwingWorker background thread, then reports any failure
 * on the event thread by logging it and showing an error dialog.
 */
package common;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class BrowseLinkWorker extends SwingWorker<Object, Object> {

  private final URI uri;

  BrowseLinkWorker(final URI uri) {
    this.uri = uri;
  }

  /**
   * get() rethrows a failure from doInBackground wrapped in ExecutionException; a null result
   * means the browser call returned normally and nothing is shown.
   */
  @Override
  protected final void done() {
    try {
      get();
    }
    catch (ExecutionException e) {
      showError(e);
    }
    catch (InterruptedException e) {
      showError(e);
    }
  }

  private static void showError(final Exception e) {
    AppLog.error("Application Error", e);
    JOptionPane.showMessageDialog(null, "Sorry, a problem occurred while trying to open this link in your system's standard browser.", "A problem occured", JOptionPane.ERROR_MESSAGE);
  }

  @Override
  protected final Object doInBackground() throws IOException {
    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
    desktop.browse(uri);
    return null;
  }

}
