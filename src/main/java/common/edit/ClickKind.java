package common.edit;

import common.database.DatabaseEntry;
import common.database.LibraryDatabase;
import common.tree.MultiItem;

/**
 * Undoable comment change for one or more entries
 */
public final class ClickKind extends EditBase {

  /**
   * Writes go through this library on every redo and undo.
   */
  private LibraryDatabase library;

  private DatabaseEntry[] items;
  private String[] previousComments;
  private String newComment;

  public ClickKind(LibraryDatabase library, DatabaseEntry item, String comment) {

    this.library = library;

    items = new DatabaseEntry[1];
    items[0] = item;

    previousComments = new String[1];

    // Keep track of the original items comments
    previousComments[0] = item.getComment();
    this.newComment = comment;

    // Set the presentation name
    presentationName = "change " + item.getLabel() + " comment";
  }

  /**
   * Children must be DatabaseEntry. An empty MultiItem fails on items[0].
   */
  public ClickKind(LibraryDatabase library,
      MultiItem item, String comment) {

    this.library = library;

    // Copy the nodes
    items = new DatabaseEntry[item.getChildCount()];
    previousComments = new String[item.getChildCount()];

    // Keep track of the original items comments
    this.newComment = comment;
    // previousComments[i] pairs with items[i] for undo.
    for (int i = 0; i < items.length; i++) {
      items[i] = (DatabaseEntry) item.getChild(i);
      previousComments[i] = items[i].getComment();
    }

    // Set the presentation name
    presentationName = "change " + items[0].getLabel() + " comment";
  }

  @Override
  public final void redo() {

    // Apply the change action
    for (DatabaseEntry item : items) {
      // Refs are loaded before setting, and flags cleared after updateEntry.
      item.loadRefs();

      // Return value is ignored
      item.getCategory();

      // Set the new state
      item.setComment(newComment);

      // Persist
      library.updateEntry(item);
      item.clearDirtyFlags();

      // Update visual state
      item.getOwningRoot().insertNodes(items);
    }
  }

  @Override
  public final void undo() {

    // Reapply to all nodes in the sequence
    for (int i = 0; i < items.length; i++) {

      // Load the nodes in memory
      items[i].loadRefs();

      // Return value is ignored
      items[i].getCategory();

      items[i].setComment(previousComments[i]);

      // Persist
      library.updateEntry(items[i]);
      items[i].clearDirtyFlags();

      // Update visual state
      items[i].getOwningRoot().insertNodes(items);
    }
  }
}
