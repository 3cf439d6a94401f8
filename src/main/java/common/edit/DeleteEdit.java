/*
 * Deletes each child of a selection from its parent, and because reattach starts true it then adds
 * a flag-reset clone of each back. Undo takes the clones out and reinserts the originals. Each
 * step changes the model first, pauses 100 ms, and then tells the owning root which nodes left or
 * arrived.
 */
package common.edit;

import common.tree.BaseNode;
import common.tree.MultiItem;

public final class DeleteEdit extends EditBase
{
 private boolean reattach = true;
 private BaseNode[] clones;
 private int insertIndex = -1;

 /**
  * The selection needs at least one child, because the label is taken from targets[0]; the clones
  * are made here, before anything changes.
  */
 public DeleteEdit(MultiItem node)
 {
  model = node.getParent();
  targets = new BaseNode[node.getChildCount()];
  clones = new BaseNode[node.getChildCount()];
  for(int i=0; i < targets.length; i++)
  {
   targets[i] = node.getChild(i);
   clones[i] = cloneNode(targets[i]);
  }
  presentationName = "delete " + targets[0].getLabel();
  if(node.getChildCount() > 1)
   presentationName += "s";
 }

 private void refreshTail()
 {
  for(int i=targets[0].getIndex(); i < model.getChildCount(); i++)
   model.getChild(i).markDirty();
 }

 @Override
 public final void redo()
 {
  if(hook != null)
  {
   String suffix = (targets.length > 1 ? "s" : "");
   hook.onBeforeDelete(targets);
  }

  // Removing from the last target down keeps the indices of the earlier targets valid while the
  // later ones are removed.
  for(int i=targets.length-1; i >= 0; i--)
   model.removeChild(targets[i].getIndex());

  try
  {
   Thread.sleep(100);
  }
  catch(Exception ex)
  {
  }

  model.getOwningRoot().removeNodes(targets);

  if(reattach)
  {
   int i, n;
   for(i=insertIndex, n=0; n < targets.length; n++)
   {
    // While insertIndex stays at -1, each clone is appended after the last child; otherwise the
    // clones fill consecutive slots starting at insertIndex.
    if(insertIndex == -1)
     model.addChild(clones[n]);
    else
     model.insertChild(i++, clones[n]);
   }
   refreshTail();

   try
   {
    Thread.sleep(100);
   }
   catch(Exception ex)
   {
   }

   model.getOwningRoot().replaceNodes(clones);
  }

  if(model.getParent() == null)
   model.markDirty();
 }

 @Override
 public final void undo()
 {
  if(hook != null)
  {
   String suffix = (targets.length > 1 ? "s" : "");
   hook.onBeforeRestore(targets);
  }

  if(reattach)
  {
   for(int i=targets.length-1; i >= 0; i--)
    model.removeChild(clones[i].getIndex());

   try
   {
    Thread.sleep(100);
   }
   catch(Exception ex)
   {
   }

   model.getOwningRoot().removeNodes(clones);
  }

  // Ascending order fills the lower slots first, so each original goes back in at the index it
  // reports.
  for(int i=0; i < targets.length; i++)
   model.insertChild(targets[i].getIndex(), targets[i]);

  refreshTail();

  try
  {
   Thread.sleep(100);
  }
  catch(Exception ex)
  {
  }

  model.getOwningRoot().replaceNodes(targets);
 }
}
