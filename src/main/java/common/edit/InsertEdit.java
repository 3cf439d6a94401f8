/*
 * Replays an insertion whose new nodes sit at the end of the parent. Redo moves those trailing
 * nodes out and puts fresh clones of the selection at the recorded indices. Undo removes the
 * clones and appends the trailing nodes again. The indices are captured once in the constructor
 * and reused on every redo and undo.
 */
package common.edit;

import common.tree.BaseNode;
import common.tree.MultiItem;

public final class InsertEdit extends EditBase
{
 private BaseNode[] insertedNodes;
 private BaseNode[] copies;
 private int[] indices;
 private boolean keepInserted = true;

 public InsertEdit(MultiItem node)
 {
  model = node.getParent();
  targets = new BaseNode[node.getChildCount()];
  insertedNodes = new BaseNode[node.getChildCount()];
  indices = new int[node.getChildCount()];
  copies = new BaseNode[node.getChildCount()];

  for(int i=0; i < targets.length; i++)
  {
   targets[i] = node.getChild(i);
   indices[i] = targets[i].getIndex();
  }

  presentationName = "insert " + targets[0].getLabel();
  if(node.getChildCount() > 1)
   presentationName += "s";
 }

 private void refreshTail()
 {
  for(int i=targets[0].getIndex(); i < model.getChildCount(); i++) /* Make sure the tail is also marked dirty */
   model.getChild(i).markDirty();
 }

 @Override
 public final void redo()
 {
  if(keepInserted)
  {
   // Takes the last targets.length children in reverse order, which keeps their original order:
   // with [a,b,c,x,y] and two targets, y goes into slot 1 and then x into slot 0.
   for(int i=targets.length-1; i >= 0; i--)
    insertedNodes[i] = model.removeChild(model.getChildCount()-1);

   try
   {
    Thread.sleep(100);
   }
   catch(Exception ex)
   {
   }

   model.getOwningRoot().removeNodes(insertedNodes);
  }

  for(int i=0; i < targets.length; i++) /* Reattach them */
  {
   copies[i] = cloneNode(targets[i]);
   // Ascending order matters, because each index was recorded while the earlier targets were
   // already in place.
   model.insertChild(indices[i], copies[i]);
  }
  try
  {
   Thread.sleep(100);
  }
  catch(Exception ex)
  {
  }

  refreshTail();

  model.getOwningRoot().replaceNodes(copies);
 }

 @Override
 public final void undo()
 {
  // Starting from the highest index keeps the lower recorded indices pointing at the right clones.
  for(int i=targets.length-1; i >= 0; i--) /* Detach them from the model */
   model.removeChild(indices[i]);

  try
  {
   Thread.sleep(100);
  }
  catch(Exception ex)
  {
  }

  model.getOwningRoot().removeNodes(copies);

  if(keepInserted)
  {
   // addChild in ascending order restores the trailing nodes in the same sequence they were taken
   // out.
   for(int i=0; i < targets.length; i++)
    model.addChild(insertedNodes[i]);

   refreshTail();

   try
   {
    Thread.sleep(100);
   }
   catch(Exception ex)
   {
   }

   model.getOwningRoot().replaceNodes(insertedNodes);
  }
 }
}
