/*
 * Inserts items into a parent as one recorded edit. When that parent is a VoiceCollection, it also
 * passes the parent's child order before and after the insert to PatternTransferHandler.
 */
package welveRio.browser;

import welveRio.paste.PatternTransferHandler;
import common.edit.InsertEdit;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.TreeAction;
import an1x.patch.VoiceCollection;

final class ReorderAction extends TreeAction
{
    private ObjectTree tree6;

    ReorderAction(ObjectTree objectTree6)
    {
        super( objectTree6);
        tree6 = objectTree6;
    }

    @Override
    protected final void performEdit(MultiItem multiitem)
    {
        // The edit is marked sequential before the insert is recorded into it.
        currentEdit.setSequential( true );

        // child order before and after the insert
        BaseNode[] before = multiitem.getParent().getChildArray();

    		// before must be read ahead of this call, or both arrays would hold the new order.
    		redoAndRecord( new InsertEdit( multiitem ) );

    		BaseNode[] after = multiitem.getParent().getChildArray();

    		// Only voice collections pass both orders on, along with the device and the same
    		// currentEdit.
    		if( multiitem.getParent() instanceof VoiceCollection)
    		{
    			PatternTransferHandler.addInsertEdit( tree6.device, currentEdit, before, after);
        }

        // The selection is cleared once the insert and any extra edit are recorded.
        tree6.clearSelection();
    }

}
