package common.edit;

import common.database.DatabaseEntry;
import common.database.LibraryDatabase;
import common.tree.MultiItem;

/**
 * Undoable rating change, written through to the library per entry.
 */
public final class RatingChangeEdit extends EditBase {
  
  private LibraryDatabase library;

  private DatabaseEntry[] items;
  private int[] previousRatings;
  private int newRating;

  public RatingChangeEdit(LibraryDatabase library, DatabaseEntry item, int rating) {

    this.library = library;

    items = new DatabaseEntry[1];
    items[0] = item;
    newRating = rating;
    previousRatings = new int[1];
    previousRatings[0] = item.getRating();

    // Set the presentation name
    presentationName = "change " + item.getLabel() + " rating";
  }

  /**
   * Children must be DatabaseEntry. An empty MultiItem fails on items[0].
   */
  public RatingChangeEdit(LibraryDatabase library, MultiItem item, int rating) {

    this.library = library;

    // Copy the nodes
    items = new DatabaseEntry[item.getChildCount()];
    previousRatings = new int[item.getChildCount()];
    this.newRating = rating;

    // Keep track of the original items ratings
    for (int i = 0; i < items.length; i++) {
      items[i] = (DatabaseEntry) item.getChild(i);
      previousRatings[i] = items[i].getRating();
    }

    // Set the presentation name
    presentationName = "change " + items[0].getLabel() + " rating";
  }

  @Override
  public final void redo() {

    // Apply the change action
    for (DatabaseEntry item : items) {
      // Load refs, set, persist, then clear flags. Clearing must follow updateEntry.
      item.loadRefs();

      // Return value is ignored
      item.getCategory();

      // Set the new state
      item.setRating(newRating);

      // Persist
      library.updateEntry(item);
      item.clearDirtyFlags();

      // Update visual state
      item.getOwningRoot().insertNode(item);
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

      items[i].setRating(previousRatings[i]);

      // Persist
      library.updateEntry(items[i]);
      items[i].clearDirtyFlags();

      // Update visual state
      items[i].getOwningRoot().insertNode(items[i]);
    }
  }
}
