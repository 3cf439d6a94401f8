/*
 * Mouse listener that lets the user dismiss a SplashWindow early: any mouse press hides and
 * disposes it.
 */
package common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SplashClickListener extends MouseAdapter
{
    private SplashWindow splash;

    SplashClickListener(final SplashWindow splash)
    {
        super();
        this.splash = splash;
    }

    @Override
	public final void mousePressed(final MouseEvent e)
    {
        this.splash.setVisible(false);
        this.splash.dispose();
    }
}
