package common;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public final class SplashWindow extends JWindow
{
    private Runnable hideTask;

    public SplashWindow(
        final Frame parent,
        final int splashDelay,
        final ImageIcon image,
        final String copyright)
    {
        super(parent);

        this.getContentPane().add(new JLabel(image), BorderLayout.CENTER);
        this.getContentPane().add(new JLabel(copyright), BorderLayout.SOUTH);
        this.pack();

        // Centers on the parent; e.g. parent x=0, width 800 and a splash 400 wide give x=200.
        final int x = parent.getX() + (parent.getWidth() - this.getWidth()) / 2;
        final int y = parent.getY() + (parent.getHeight() - this.getHeight()) / 2;
        this.setLocation(x, y);
        this.addMouseListener(new SplashClickListener(this));

        final Runnable hider = new SplashHider(this);
        this.hideTask = new SplashTimer(this, 2000, hider);
        this.setVisible(true);
    }

    /**
     * Must be called off the Swing event thread, because the timer's invokeAndWait needs that
     * thread free to run the hide task before it notifies.
     */
    public final void showAndWait()
    {
        final Thread waitThread = new Thread(this.hideTask, "SplashThread");
        waitThread.start();
        synchronized (this.hideTask)
        {
            try
            {
                // Waits on the same SplashTimer instance that calls notifyAll once hiding is done;
                // any exception simply ends the wait.
                this.hideTask.wait();
            }
            catch (final Exception e)
            {
                ;
            }
        }
    }
}
