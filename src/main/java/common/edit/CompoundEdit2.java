/*
 * Groups edits under one caller-supplied name and can undo them first-to-last instead of the usual
 * last-to-first order. Its hook methods forward to the first member edit that reports a hook, so
 * members must be EditBase instances.
 */
package common.edit;

import common.EditListener;

import javax.swing.undo.CompoundEdit;

/**
 * CompoundEdit with a custom presentation name and optional sequential undo
 */
public final class CompoundEdit2 extends CompoundEdit implements EditListener {

  private String presentationName = null;

  private boolean sequential = false;

  public CompoundEdit2(String presentation) {
    presentationName = presentation;
  }

  public CompoundEdit2(String presentation, boolean sequential) {
    this(presentation);
    this.sequential = sequential;
  }

  /**
   * Both checks report true regardless of whether the compound is still in progress or was already
   * undone.
   */
  @Override
  public final boolean canRedo() {
    return true;
  }

  @Override
  public final boolean canUndo() {
    return true;
  }

  /**
   * A null name falls back to the CompoundEdit wording; otherwise "Copy" becomes "Undo Copy" and
   * "Redo Copy".
   */
  @Override
  public final String getPresentationName() {
    if (presentationName != null) {
      return presentationName;
    }
    return super.getPresentationName();
  }

  @Override
  public final String getRedoPresentationName() {
    if (presentationName != null) {
      return "Redo " + presentationName;
    }
    return super.getRedoPresentationName();
  }

  @Override
  public final String getUndoPresentationName() {
    if (presentationName != null) {
      return "Undo " + presentationName;
    }
    return super.getUndoPresentationName();
  }

  public final void setSequential(boolean sequential) {
    this.sequential = sequential;
  }

  /**
   * Sequential mode walks the edits in insertion order, so the edit added first is undone first;
   * the inherited undo goes from last to first.
   */
  @Override
  public final void undo() {

    if (sequential == true) {

      // Undo the sequence
      for (int i = 0; i < edits.size(); i++) {
        EditBase edit = (EditBase) edits.get(i);
        edit.undo();
      }
    } else {
      super.undo();
    }
  }

  @Override
  public final void onBeforeEdit() {
    // Only the first hooked edit is notified; any later hooked edits are skipped.
    for (int i = 0; i < edits.size(); i++) {
      EditBase edit = (EditBase) edits.get(i);

      if (edit.hasHook() == true) {

        edit.onBeforeEdit();
        return;
      }
    }
  }

  @Override
  public final void onAfterEdit() {
    for (int i = 0; i < edits.size(); i++) {
      EditBase edit = (EditBase) edits.get(i);

      if (edit.hasHook() == true) {

        edit.onAfterEdit();
        return;
      }
    }
  }
}
