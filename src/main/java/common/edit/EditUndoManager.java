/*
 * Wraps each undo and redo in the pending edit's onBeforeEdit and onAfterEdit calls; every queued
 * edit must implement EditListener.
 */
package common.edit;

import common.EditListener;

import javax.swing.undo.UndoManager;

public final class EditUndoManager extends UndoManager
{
 @Override
 public final synchronized void undo()
 {
  EditListener e = (EditListener)editToBeUndone();
  e.onBeforeEdit();
  super.undo();
  e.onAfterEdit();
 }

 @Override
 public final synchronized void redo()
 {
  EditListener e = (EditListener)editToBeRedone();
  e.onBeforeEdit();
  super.redo();
  e.onAfterEdit();
 }
}
