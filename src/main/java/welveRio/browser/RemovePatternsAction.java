/*
 * Menu handler that builds a RemoveAn200Patterns edit on the tree's device and applies it by
 * calling redo. It then posts the already-applied edit to the tree's undo support so the removal
 * can be undone.
 */
package welveRio.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.edit.RemoveAn200Patterns;

final class RemovePatternsAction implements ActionListener
{
    private ObjectTree owner;
    
    RemovePatternsAction(final ObjectTree owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        final RemoveAn200Patterns removeAn200Patterns = new RemoveAn200Patterns(this.owner.device);
        removeAn200Patterns.redo();
        this.owner.undoSupport.postEdit(removeAn200Patterns);
    }
}
