/*
 * Listener form of the empty choice: it stores SynthType.EMPTY in the owner's fileFormat, then
 * hides and disposes the owner's dialog.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.SynthType;

final class EmptyTypeCloseListener implements ActionListener
{
    private NewFileDialog owner;
    
    EmptyTypeCloseListener(final NewFileDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.EMPTY;
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
