package common.edit;

import common.tree.BaseNode;

/**
 * Category and unsaved-flag change on a tree node only. Nothing is written to a library.
 */
public final class CategoryFlagEdit extends EditBase {

  // The edited tree node
  private BaseNode item;
  private int previousCategory;
  private int newCategory;
  private boolean previousFlag;
  private boolean flagCleared;

  private boolean flag = false;
  private boolean hasFlag = false;

  /**
   * Only reachable through the public constructor, so hasFlag is always true.
   */
  private CategoryFlagEdit(BaseNode item, int category) {

    this.item = item;

    // Remember old and new category
    newCategory = category;
    previousCategory = item.getSortKey();

    // Set the presentation name
    presentationName = "change " + item.getLabel() + " category";
  }

  /**
   * flag is the prior unsaved state supplied by the caller; it is not read from the item.
   */
  public CategoryFlagEdit(BaseNode item, int category, boolean flag) {
    this(item, category);

    // Remember the original flag
    previousFlag = flag;
    flagCleared = false;
    hasFlag = true;
  }

  @Override
  public final void redo() {

    // Apply new state
    item.setSortKey(newCategory);

    // Redo marks the node saved, and undo puts back the caller-given flag.
    if (hasFlag) {
      item.setUnsaved(false);
    }

    // Update visual state
    item.getOwningRoot().insertNode(item);
  }

  @Override
  public final void undo() {

    // Reset original state
    item.setSortKey(previousCategory);

    if (hasFlag) {
      item.setUnsaved(previousFlag);
    }

    // Update visual state
    item.getOwningRoot().insertNode(item);
  }
}
