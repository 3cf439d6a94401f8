/*
 * Runnable that hides and disposes a SplashWindow; SplashTimer runs it on the event thread.
 */
package common;

final class SplashHider implements Runnable
{
    private SplashWindow splash;

    SplashHider(final SplashWindow splash)
    {
        super();
        this.splash = splash;
    }

    @Override
	public final void run()
    {
        this.splash.setVisible(false);
        this.splash.dispose();
    }
}
