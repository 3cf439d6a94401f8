/*
 * Escape-key action for the MIDI router dialog: it clears the shared running flag, which ends the
 * router thread's polling loop, then hides and disposes the dialog.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseRouterAction extends AbstractAction
{
	private MidiRouterDialog router;

	CloseRouterAction(MidiRouterDialog router)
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
