/*
 * Escape-key action for MidiImportDialog that stops the wait loop and disposes the dialog like OK
 * does. It leaves cancelled untouched, so isCancelled still returns false.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeImportAction extends AbstractAction
{
    private MidiImportDialog owner;
    
    EscapeImportAction(final MidiImportDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.waiting = false;
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
