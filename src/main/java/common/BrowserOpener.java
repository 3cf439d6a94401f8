/*
 * Opens a URI in the desktop's default browser on a SwingWorker background thread and reports any
 * failure on the event thread. doInBackground calls Desktop.browse. done then calls get, which
 * rethrows the worker's exception wrapped in ExecutionException, and showError logs it and shows a
 * modal error dialog.
 */
package common;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class BrowserOpener extends SwingWorker
{
    /**
     * URI passed to Desktop.browse; set once in the constructor.
     */
    private final URI uri;

    BrowserOpener(final URI uri)
    {
        super();
        this.uri = uri;
    }

    @Override
	protected final Object doInBackground() throws IOException
    {
        final Desktop desktop = Desktop.getDesktop();
        desktop.browse(this.uri);
        return null;
    }

    @Override
	protected final void done()
    {
        try
        {
            // done runs only after doInBackground has finished, so get does not block here; it
            // serves to surface the exception thrown by the browse call.
            this.get();
        }
        catch (final ExecutionException e)
        {
            showError(e);
        }
        catch (final InterruptedException e)
        {
            showError(e);
        }
    }

    private static void showError(final Exception e)
    {
        AppLog.error("Application Error", e);
        JOptionPane.showMessageDialog(
            null,
            "Sorry, a problem occurred while trying to open this link in your system's standard browser.", "A problem occured",
            JOptionPane.ERROR_MESSAGE);
    }
}
