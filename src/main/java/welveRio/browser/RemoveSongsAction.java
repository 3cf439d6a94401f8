/*
 * Builds a RemoveAn200Songs edit for the tree's device and applies it right away through redo. The
 * applied edit is then registered with the tree's undo support so a later undo can revert it.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.edit.RemoveAn200Songs;

final class RemoveSongsAction implements ActionListener
{
    private ObjectTree owner;
    
    RemoveSongsAction(final ObjectTree owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        final RemoveAn200Songs removeAn200Songs = new RemoveAn200Songs(this.owner.device);
        removeAn200Songs.redo();
        this.owner.undoSupport.postEdit(removeAn200Songs);
    }
}
