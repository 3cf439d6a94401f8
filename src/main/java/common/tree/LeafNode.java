package common.tree;

public abstract class LeafNode extends BaseNode {

    public LeafNode(BaseNode par, int ind) {

        // The index argument is ignored. The index stays 0 until the node is added or relinked.
        super(par, 0);
    }

    ///////////////////////////////
    // POLYMORPHIC CLASS METHODS //
    ///////////////////////////////

    @Override
    public final boolean isLeaf() {

        return true;
    }

    /*

      An empty leaf node counts as unsaved.

    */

    @Override
    public final boolean isUnsaved() {

        // The result comes from the child count alone, so setUnsaved does not change it.
        if (this.getChildCount() == 0) {

            return true;
        }

        return false;
    }
}

// End of File
