package common.edit;

import common.database.DatabaseEntry;
import common.database.LibraryDatabase;
import common.tree.MultiItem;

/**
 * Undoable category change for one or more entries
 */
public final class CategoryChangeEdit extends EditBase {
  
  /**
   * Category here is the entry's sort key, read by getSortKey and restored by setSortKey.
   */
  private LibraryDatabase library;

  private DatabaseEntry[] items;
  private int[] previousCategories;
  private int newCategory;

  private boolean flag = false;

  public CategoryChangeEdit(LibraryDatabase library, DatabaseEntry item, int category) {

    this.library = library;

    items = new DatabaseEntry[1];
    items[0] = item;

    previousCategories = new int[1];

    // Keep track of the original items categories
    previousCategories[0] = item.getSortKey();
    this.newCategory = category;

    // Set the presentation name
    presentationName = "change " + item.getLabel() + " category";
  }

  /**
   * Children must be DatabaseEntry. An empty MultiItem fails on items[0].
   */
  public CategoryChangeEdit(LibraryDatabase library,
      MultiItem item, int category) {

    this.library = library;

    // Copy the nodes
    items = new DatabaseEntry[item.getChildCount()];
    previousCategories = new int[item.getChildCount()];

    // Keep track of the original items categories
    this.newCategory = category;
    // previousCategories[i] belongs to items[i]; undo relies on that pairing.
    for (int i = 0; i < items.length; i++) {
      items[i] = (DatabaseEntry) item.getChild(i);
      previousCategories[i] = items[i].getSortKey();
    }

    // Set the presentation name
    presentationName = "change " + items[0].getLabel() + " category";
  }

  @Override
  public final void redo() {

    // Apply the change action
    for (DatabaseEntry item : items) {
      // Load refs, change, persist, then clear dirty flags. Clearing comes after updateEntry so
      // the persisted state is not left flagged.
      item.loadRefs();

      // Return value is ignored
      item.getCategory();

      // Set the new state
      item.setSortKey(newCategory);

      // Persist
      library.updateEntry(item);
      item.clearDirtyFlags();

      // Update visual state
      item.getOwningRoot().insertNode(item);
    }
  }

  @Override
  public final void undo() {
    // Restores each entry's own earlier sort key, while redo applies one shared value.
    for (int i = 0; i < items.length; i++) {

      // Load the nodes in memory
      items[i].loadRefs();

      // Return value is ignored
      items[i].getCategory();

      // Apply original category
      items[i].setSortKey(previousCategories[i]);

      // Persist
      library.updateEntry(items[i]);
      items[i].clearDirtyFlags();

      // Update visual state
      items[i].getOwningRoot().insertNode(items[i]);
    }
  }
}
