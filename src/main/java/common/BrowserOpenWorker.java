/*
 * Opens a URI in the system's default browser without blocking the event thread. execute() runs
 * doInBackground on a worker thread, which calls Desktop.browse. done() then runs on the event
 * thread, where any failure is shown in an error dialog and logged.
 */
package common;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Open the default web browser using passed-in URL
 */
final class BrowserOpenWorker extends SwingWorker<Void, Void> {
    private final URI uri;
    
    BrowserOpenWorker(final URI passedInUri) {
      uri = passedInUri;
    }
    
    @Override
    protected final Void doInBackground() throws IOException {
      Desktop desktop = Desktop.getDesktop();
      desktop.browse(uri);
      return null;
    }

    @Override
    protected final void done() {
      // get() rethrows an IOException from browse wrapped in ExecutionException; without this call
      // a failure would pass silently.
      try {
        get();
      }
      catch (InterruptedException cause) {
        showBrowseError(cause);
      }
      catch (ExecutionException cause) {
        showBrowseError(cause);
      }
    }

    private static void showBrowseError(final Exception cause) {
      JOptionPane.showMessageDialog(null, "Sorry, a problem occurred while trying to open this link in your system's standard browser.", "A problem occured",JOptionPane.ERROR_MESSAGE);
      AppLog.error("Application Error", cause);
    }
  }
