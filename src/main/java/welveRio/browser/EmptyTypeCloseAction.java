/*
 * Action form of the empty choice: it stores SynthType.EMPTY in the owner's fileFormat, then hides
 * and disposes the owner's dialog.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.SynthType;

final class EmptyTypeCloseAction extends AbstractAction
{
    private NewFileDialog owner;
    
    EmptyTypeCloseAction(final NewFileDialog owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.fileFormat = SynthType.EMPTY;
        this.owner.dialog.setVisible(false);
        this.owner.dialog.dispose();
    }
}
