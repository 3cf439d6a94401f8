/*
 * Stops the router thread's loop when the dialog is closed from its window frame; disposal itself
 * comes from DISPOSE_ON_CLOSE.
 */
package welveRio.browser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RouterWindowListener extends WindowAdapter
{
	private MidiRouterDialog router;

	RouterWindowListener(MidiRouterDialog router)
	{
		this.router = router;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		router.running = false;
	}
}
