/*
 * Handles the router dialog's Close Channel button the same way as the Escape action: clearing
 * running lets the router thread close its ports, then the dialog is hidden and disposed.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseRouterButtonListener implements ActionListener
{
	private MidiRouterDialog router;

	CloseRouterButtonListener(MidiRouterDialog router)
	{
		this.router = router;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		router.running = false;

		router.routerDialog.setVisible(false);
		router.routerDialog.dispose();
	}
}
