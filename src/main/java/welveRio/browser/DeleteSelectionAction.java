/*
 * Removes the selected items as one recorded edit, and for children of a VoiceCollection also
 * hands the removal to PatternTransferHandler.
 */
package welveRio.browser;

import welveRio.paste.PatternTransferHandler;
import common.edit.DeleteEdit;
import common.tree.MultiItem;
import common.tree.TreeAction;
import an1x.patch.VoiceCollection;

final class DeleteSelectionAction extends TreeAction {
    private ObjectTree tree3;

    DeleteSelectionAction(ObjectTree objectTree3)
    {
        super( objectTree3);
        tree3 = objectTree3;
    }

    DeleteSelectionAction(ObjectTree objectTree3, String s)
    {
        super( objectTree3, s);
        tree3 = objectTree3;
    }

    @Override
    protected final void performEdit(MultiItem multiitem)
    {
        // The edit is marked sequential before anything is recorded into it.
        currentEdit.setSequential( true );
        redoAndRecord( new DeleteEdit( multiitem ) );
        // childIndices is read after the delete has run; only items whose parent is a
        // VoiceCollection reach PatternTransferHandler, together with the same currentEdit.
        if( multiitem.getParent() instanceof VoiceCollection)
        {
            PatternTransferHandler.addDeleteEdit( tree3.device, currentEdit, multiitem.childIndices());
        }
        // Clears the selection, whose paths pointed at the items just removed.
        tree3.clearSelection();
    }

}
