package common;

import common.tree.BaseNode;

/**
 * Told by edits before they change the tree, so the owner can follow (and refuse nothing).
 */
public interface EditHook extends EditListener
{
    /**
     * Called with the nodes about to be removed, before they go.
     */
    void onBeforeDelete(BaseNode[] targets);

    void onBeforeMove(BaseNode targetParent, BaseNode[] targets);

    void onBeforeRestore(BaseNode[] targets);
}
