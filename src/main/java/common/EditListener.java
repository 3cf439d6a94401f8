package common;

/**
 * An undoable edit told before and after it is undone or redone.
 */
public interface EditListener
{
    /**
     * Called before the tree changes; onAfterEdit follows once it has.
     */
    void onBeforeEdit();

    void onAfterEdit();
}
