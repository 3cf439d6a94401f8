package welveRio;

import common.BackgroundTask;
import common.ConnectingDialog;

import java.awt.Component;

/**
 * Task to load the Library database in the background
 */
final class LibraryLoadTask extends BackgroundTask
{
    /** The application frame */
    private An1xFactory         factory;

    /**
     * Create the Library load task
     * @param   factory  The application frame
     * @param   root     The parent component
     */
    LibraryLoadTask(An1xFactory factory, Component root)
    {
        super(root);
        this.factory = factory;
    }

    /** Carry out the work */
    @Override
    public final void doTask()
    {
        ConnectingDialog    dialog;

        dialog = new ConnectingDialog(
            factory, "Creating Library");
        // The library is created before connecting. Default authors are only added when connect()
        // returns true.
        An1xFactory.library.createLibrary();
        dialog.setMessage("Connecting to Library");
        if (An1xFactory.library.connect())
        {
            An1xFactory.library.connect();
            try
            {
                // Each pause keeps the progress message visible for a second. An interrupt just
                // ends the pause early.
                Thread.sleep(1000);
            }
            catch (Exception ex)
            {
                // Ignore
            }
            dialog.setMessage("Reading Library");
            An1xFactory.library.addDefaultAuthors();
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception ex)
            {
                // Ignore
            }
        }
        // The dialog is hidden whether or not the connection succeeded.
        dialog.setVisible(false);
    }

    /** Refresh the Library once loaded */
    @Override
    public final void taskFinished()
    {
        // Runs after doTask. Dirty flags are cleared before the refresh.
        An1xFactory.library.clearDirtyFlags();
        An1xFactory.library.refresh();
    }
}
