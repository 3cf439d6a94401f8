package common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exits the application when the main window is closed.
 */
final class WindowCloser extends WindowAdapter
{
    private BaseFrame owner;

    WindowCloser(BaseFrame owner)
    {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Every close of the main window goes through exitApplication.
        owner.exitApplication();
    }
}
