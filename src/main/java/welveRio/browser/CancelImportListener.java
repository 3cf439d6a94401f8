/*
 * Cancel button handler for MidiImportDialog. Clearing waiting ends the MidiWaitTask loop so the
 * device gets closed, cancelled=true is what isCancelled reports, and the dialog is then disposed.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelImportListener implements ActionListener
{
    private MidiImportDialog owner;
    
    CancelImportListener(final MidiImportDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.waiting = false;
        this.owner.cancelled = true;
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
