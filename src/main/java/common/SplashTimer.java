/*
 * Sleeps for a delay, runs a task on the Swing event thread and waits for it to finish, then wakes
 * any thread waiting on this object's monitor. Any exception is logged.
 */
package common;

import javax.swing.SwingUtilities;

final class SplashTimer implements Runnable
{
    private int delayMillis;

    private Runnable task;

    SplashTimer(final SplashWindow splash, final int delayMillis, final Runnable task)
    {
        super();
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
	public final void run()
    {
        try
        {
            Thread.sleep(this.delayMillis);
            SwingUtilities.invokeAndWait(this.task);
            // Notifies on this instance, which is the object SplashWindow.showAndWait waits on.
            synchronized (this)
            {
                this.notifyAll();
            }
        }
        catch (final Exception e)
        {
            AppLog.error("Application Error", e);
        }
    }
}
