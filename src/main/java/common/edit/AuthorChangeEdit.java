package common.edit;

import common.database.DatabaseEntry;
import common.database.LibraryDatabase;
import common.tree.MultiItem;

/**
 * Undoable author change. Each pass writes every entry through to the library and reinserts it so
 * the tree refreshes.
 */
public final class AuthorChangeEdit extends EditBase {
  
  private LibraryDatabase library;

  private DatabaseEntry[] items;
  private int[] previousAuthors;
  private int newAuthor;

  public AuthorChangeEdit(LibraryDatabase library, DatabaseEntry item, int author) {

    this.library = library;

    items = new DatabaseEntry[1];
    items[0] = item;

    previousAuthors = new int[1];

    // Keep track of the original items authors
    newAuthor = author;
    previousAuthors[0] = item.getAuthorId();

    // Set the presentation name
    presentationName = "change " + item.getLabel() + " author";
  }

  /**
   * Every child must be a DatabaseEntry, or the cast throws. An empty MultiItem fails when the
   * name is built from items[0].
   */
  public AuthorChangeEdit(LibraryDatabase library, MultiItem item, int author) {

    this.library = library;

    // Copy the nodes
    items = new DatabaseEntry[item.getChildCount()];
    previousAuthors = new int[item.getChildCount()];

    // Keep track of the original items authors
    newAuthor = author;
    // previousAuthors[i] belongs to items[i]; undo relies on the shared index.
    for (int i = 0; i < items.length; i++) {
      items[i] = (DatabaseEntry) item.getChild(i);
      previousAuthors[i] = items[i].getAuthorId();
    }

    // Set the presentation name
    presentationName = "change " + items[0].getLabel() + " author";
  }

  @Override
  public final void redo() {

    // Apply the change action
    for (DatabaseEntry item : items) {
      // Refs are loaded before the change, and dirty flags cleared only after updateEntry.
      // Clearing first would leave the library write unmarked.
      item.loadRefs();

      // Return value is ignored
      item.getCategory();

      // Set the new state
      item.setAuthorId(newAuthor);

      // Persist
      library.updateEntry(item);
      item.clearDirtyFlags();

      // Update visual state
      item.getOwningRoot().insertNode(item);
    }
  }

  /**
   * Each entry gets back its own old author, while redo gives all of them the same new one.
   */
  @Override
  public final void undo() {

    // Reapply to all nodes in the sequence
    for (int i = 0; i < items.length; i++) {

      // Load the nodes in memory
      items[i].loadRefs();

      // Return value is ignored
      items[i].getCategory();

      // Apply original author
      items[i].setAuthorId(previousAuthors[i]);

      // Persist
      library.updateEntry(items[i]);
      items[i].clearDirtyFlags();

      // Update visual state
      items[i].getOwningRoot().insertNode(items[i]);
    }
  }
}
