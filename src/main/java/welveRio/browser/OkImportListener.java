/*
 * OK button handler for MidiImportDialog. Setting waiting to false lets MidiWaitTask leave its
 * loop and close the device, then the dialog is disposed and the messages already collected are
 * kept.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkImportListener implements ActionListener
{
    private MidiImportDialog owner;
    
    OkImportListener(final MidiImportDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.waiting = false;
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
