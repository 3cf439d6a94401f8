package common.edit;

import common.database.DatabaseEntry;
import common.database.LibraryDatabase;

/**
 * Undoable reference toggle for a single entry, persisted on every redo and undo.
 */
public final class ReferenceChangeEdit extends EditBase {
  
  private LibraryDatabase library;

  private DatabaseEntry item;
  private boolean previousReference;
  private boolean newReference;

  public ReferenceChangeEdit(LibraryDatabase library, DatabaseEntry item, boolean referenced) {

    this.library = library;

    this.item = item;

    // Keep track of original state
    this.newReference = referenced;
    // The original state is read at construction, not at first redo.
    this.previousReference = item.isReferenced();

    // Set the presentation name
    presentationName = "change " + item.getLabel() + " reference";
  }

  @Override
  public final void redo() {

    // Load the node in memory
    item.loadRefs();

    // Return value is ignored
    item.getCategory();

    // Set the new state
    item.setReferenced(newReference);

    // Persist
    library.updateEntry(item);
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
    item.setReferenced(previousReference);

    // Persist
    library.updateEntry(item);
    item.clearDirtyFlags();

    // Update visual state
    item.getOwningRoot().insertNode(item);
  }
}
