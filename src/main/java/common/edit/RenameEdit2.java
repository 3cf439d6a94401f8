package common.edit;

import common.database.DatabaseEntry;
import common.database.LibraryDatabase;

/**
 * Undoable rename of an entry, optionally changing its category
 */
public final class RenameEdit2 extends EditBase {
  
  private LibraryDatabase library;

  private DatabaseEntry item;

  private String previousName;
  private String newName;
  /**
   * previousCategory and newCategory are only meaningful when categoryChanged is set.
   */
  private int previousCategory;
  private int newCategory;
  private boolean categoryChanged = false;
  private boolean flag = false;

  public RenameEdit2(LibraryDatabase library, DatabaseEntry item, String name) {

    this.library = library;
    this.item = item;

    // Remember changes
    this.newName = name;
    previousName = item.getText();

    // Set the presentation name
    presentationName = "rename " + item.getLabel();
  }

  /**
   * The sort key is captured here, after the name capture in the other constructor.
   */
  public RenameEdit2(LibraryDatabase library, DatabaseEntry item, String name, int category) {

    this(library, item, name);

    // Remember changes
    newCategory = category;
    previousCategory = item.getSortKey();
    categoryChanged = true;
  }

  @Override
  public final void redo() {

    // Load the node in memory
    item.loadRefs();

    // Return value is ignored
    item.getCategory();

    // Apply new state
    item.setText(newName);
    // Text and display name always move together.
    item.setDisplayName(newName);

    // The single-argument rename never touches the sort key.
    if (categoryChanged) {
      item.setSortKey(newCategory);
    }

    // Persist
    library.updateEntry(item);
    // Flags are cleared only after the library write.
    item.clearDirtyFlags();

    // Update visual state
    item.getOwningRoot().insertNode(item);
  }

  @Override
  public final void undo() {

    // Load the node in memory
    item.loadRefs();

    // Return value is ignored
    item.getCategory();

    // Reset original state
    item.setText(previousName);
    // Restores both names from the one saved text value.
    item.setDisplayName(previousName);

    if (categoryChanged) {
      item.setSortKey(previousCategory);
    }

    // Persist
    library.updateEntry(item);
    item.clearDirtyFlags();

    // Update visual state
    item.getOwningRoot().insertNode(item);
  }
}
