package welveRio.browser;

import an1x.patch.VoiceCollection;
import welveRio.paste.PatternTransferHandler;
import common.edit.InsertEdit;
import common.tree.BaseNode;
import common.tree.MultiItem;

/**
 * Action handler for inserting items.
 */
final class ReplaceAction extends TableActionBase
{
  private ObjectTable table;
  
  /**
   * Creates a ReplaceAction linked to the table.
   * @param(panel) the table for which the action is taken.
   */
  ReplaceAction(ObjectTable panel)
  {
    super(panel);
    table = panel;
  }
    
  /**
   * Applies an insert edit to the item, and records the change of the
   * parent's children when the parent is a Voice collection.
   * @param(entry) the item on which the action is taken.
   */
  protected final void applyChange(MultiItem entry)
  { BaseNode[] before;
    BaseNode[] after;
    
    // The compound edit is marked sequential before any edit is added to it.
    compoundEdit.setSequential(true);
    // The child arrays taken just before and after the insert must bracket it exactly.
    // PatternTransferHandler records a voice collection's change from their difference.
    before = entry.getParent().getChildArray();
    applyEdit(new InsertEdit(entry));
    after = entry.getParent().getChildArray();
    if (entry.getParent() instanceof VoiceCollection)
      PatternTransferHandler.addInsertEdit(table.factory, compoundEdit, before, after);
    // The selection is cleared because the insert has changed the parent's children.
    table.clearSelection();
  }
}
