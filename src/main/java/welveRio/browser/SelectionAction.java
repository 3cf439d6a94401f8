package welveRio.browser;

import common.edit.InitialiseEdit;
import common.tree.MultiItem;

/**
 * Action handler that initialises an item.
 */
final class SelectionAction extends TableActionBase
{
  /**
   * Creates a SelectionAction linked to the table.
   * @param(panel) the table for which the action is taken.
   */
  SelectionAction(ObjectTable panel)
  {
    super(panel);
  }

  /**
   * Applies an initialise edit to the item.
   * @param(entry) the item on which the action is taken.
   */
  protected final void applyChange(MultiItem entry)
  {
    // Only the initialise edit is applied. Unlike ReplaceAction, no sibling arrays are recorded.
    applyEdit(new InitialiseEdit(entry));
  }
}
