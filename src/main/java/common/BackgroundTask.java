package common;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingWorker;

/**
 * A task that runs doTask() off the event dispatch thread, then taskFinished() on it,
 * with a wait cursor on the parent component meanwhile.
 */
public abstract class BackgroundTask
{
    protected final Component parent;

    public BackgroundTask(Component parent)
    {
        this.parent = parent;
    }

    /** Start the task. */
    public void start()
    {
        // Remembers the cursor to restore; if a wait cursor is already showing, the default is
        // restored instead, so no wait cursor lingers.
        final Cursor cursor = parent == null || parent.getCursor().getType() == Cursor.WAIT_CURSOR ? Cursor.getDefaultCursor() : parent.getCursor();
        if (parent != null)
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new SwingWorker<Object, Object>()
        {
            @Override
            protected Object doInBackground()
            {
                try
                {
                    doTask();
                } catch (RuntimeException ex)
                {
                    // Runtime exceptions are logged here, so done() still runs taskFinished() and
                    // restores the cursor.
                    AppLog.error("Application Error", ex);
                }
                return null;
            }

            @Override
            protected void done()
            {
                try
                {
                    // The finally block restores the cursor even when taskFinished() throws.
                    taskFinished();
                } finally
                {
                    if (parent != null)
                        parent.setCursor(cursor);
                }
            }
        }.execute();
    }

    /** The work, run off the event dispatch thread. */
    public abstract void doTask();

    /** Run on the event dispatch thread when doTask() has returned. */
    public void taskFinished()
    {
    }
}
