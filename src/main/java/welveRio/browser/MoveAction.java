/*
 * Records an InitialiseEdit on the given items in place of removing them; TreeTransferHandler uses
 * it when a cut reaches a fixed node.
 */
package welveRio.browser;

import common.edit.InitialiseEdit;
import common.tree.MultiItem;
import common.tree.TreeAction;

final class MoveAction extends TreeAction
{
    MoveAction(ObjectTree objectTree)
    {
        super(objectTree);
    }

    MoveAction(ObjectTree objectTree, String s)
    {
        // The extra string is passed to TreeAction unchanged; TreeTransferHandler hands in its cut
        // label here.
        super(objectTree, s);
    }

    @Override
    protected final void performEdit(MultiItem multiitem)
    {
        redoAndRecord( new InitialiseEdit( multiitem ) );
    }

}
