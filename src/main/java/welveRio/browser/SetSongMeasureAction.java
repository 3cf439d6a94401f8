/*
 * Tree action that sets the selected song measure from a menu choice, applies the resulting
 * SetMeasure edit and posts it for undo.
 */
package welveRio.browser;

import javax.swing.JMenuItem;

import common.tree.MultiItem;
import common.tree.TreeAction;
import app.edit.SetMeasure;
import app.song.SongMeasure;

final class SetSongMeasureAction extends TreeAction
{
    private ObjectTree owner;
    
    public SetSongMeasureAction(final ObjectTree owner) {
        super(owner, "Set Song Measure");
        this.owner = owner;
    }
    
    @Override
    protected final void performEdit(final MultiItem multiItem) {
        final SongMeasure songMeasure = (SongMeasure)this.owner.getLastSelectedPathComponent();
        // The selection must be a SongMeasure or the cast fails. The menu item behind
        // lastActionEvent must carry an Integer "Command" property, or the unboxing throws.
        final SetMeasure setMeasure = new SetMeasure(songMeasure, (int)(Integer)((JMenuItem)this.owner.lastActionEvent.getSource()).getClientProperty("Command"));
        setMeasure.redo();
        this.owner.undoSupport.postEdit(setMeasure);
    }
}
