/*
 * Moves one node or a selection, either inside one parent or to another parent. Across parents,
 * redo leaves a clone where each original was and puts the original in place of its destination
 * node. Undo puts the destinations and originals back. Nodes whose child count differs between the
 * trees compared are sent to each root. Within one parent, the nodes are removed and reinserted
 * next to the destination, and refreshRange marks the affected span dirty. Source and destination
 * indices are recorded in the constructor.
 */
package common.edit;

import common.EditHook;
import common.tree.BaseNode;
import common.tree.MultiItem;

import java.util.Vector;

public final class MoveEdit extends EditBase
{
 private BaseNode targetParent;
 private BaseNode[] destinations = null;
 private BaseNode[] copies = null;
 private int[] fromIndices = null;
 private int[] toIndices = null;
 private boolean changedFlag = false;

 /**
  * The public constructors pass a null hook, so the hook calls in redo and undo run only when the
  * private constructors are used.
  */
 public MoveEdit(BaseNode source, BaseNode target)
 {
  this(source, target, null);
 }

 private MoveEdit(BaseNode source, BaseNode target, EditHook hook)
 {
  this.hook = hook;
  Vector v = new Vector();
  model = source.getParent();
  targetParent = target.getParent();
  targets = new BaseNode[1];
  copies = new BaseNode[1];
  destinations = new BaseNode[1];
  fromIndices = new int[1];
  toIndices = new int[1];

  targets[0] = source; /* Simple move of a single node */
  destinations[0] = target;
  fromIndices[0] = source.getIndex();
  toIndices[0] = target.getIndex();
  v = collectDescendants(v, source);
  v = collectDescendants(v, target);
  setTargets(v);
  presentationName = "move " + source.getLabel();
 }

 public MoveEdit(MultiItem nodes, BaseNode target)
 {
  this(nodes, target, null);
 }

 private MoveEdit(MultiItem nodes, BaseNode target, EditHook hook)
 {
  this.hook = hook;
  Vector v = new Vector();
  model = nodes.getParent();
  targetParent = target.getParent();
  targets = new BaseNode[nodes.getChildCount()];
  copies = new BaseNode[nodes.getChildCount()];
  destinations = new BaseNode[nodes.getChildCount()];
  fromIndices = new int[nodes.getChildCount()];
  toIndices = new int[nodes.getChildCount()];
  // Within one parent, every target shares the same destination. Across parents, each further
  // target takes the sibling after the previous destination, so three targets dropped on d replace
  // d, then the node after it, then the next one.
  BaseNode nextDestination = target;

  for(int i=0; i < nodes.getChildCount(); i++)
  {
   targets[i] = nodes.getChild(i);
   fromIndices[i] = targets[i].getIndex();
   destinations[i] = nextDestination;
   toIndices[i] = destinations[i].getIndex();
   v = collectDescendants(v, targets[i]);
   v = collectDescendants(v, destinations[i]);

   if(model != targetParent) /* Moving to another parent: each target replaces the next sibling */
   {
    nextDestination = nextDestination.getNextSibling();
   }
  }
  setTargets(v);
  presentationName = "move " + nodes.getLabel();
 }

 /**
  * Marks dirty every child between the first source index and the last destination index, or the
  * reverse when moving backwards; moving index 0 to index 2 marks 0, 1 and 2.
  */
 private void refreshRange()
 {
  int min, max;
  if(fromIndices[0] < toIndices[0])
  {
   min = fromIndices[0];
   max = toIndices[toIndices.length-1];
  }
  else
  {
   min = toIndices[0];
   max = fromIndices[fromIndices.length-1];
  }

  for(int i=min; i <= max; i++)
   model.getChild(i).markDirty();
 }

 @Override
 public final void redo()
 {
  if(model != targetParent) /* Moving on levels */
  {
   Vector changeListDest = new Vector();
   Vector changeListTar = new Vector();

   if(hook != null)
   {
    String suffix = (targets.length > 1 ? "s" : "");
    hook.onBeforeMove(targetParent, targets);
   }

   for(int i=0; i < targets.length; i++)
   {
    copies[i] = cloneNode(targets[i]); /* Create a clone of the one being moved */
    model.setChild(copies[i], fromIndices[i]); /* Insert the clone where the original used to be ( targets[i] ) */
    targetParent.setChild(targets[i], destinations[i].getIndex()); /* Insert the original to the new parent in the chosen position (to replace the current destination[i]) */
    super.collectChangedNodes(targets[i], destinations[i], changeListTar); /* Now keep track of the structural changes that may result */
    super.collectChangedNodes(copies[i], targets[i], changeListDest);
   }

   // Nodes whose child count changed are only pushed when some were found, because toArray returns
   // null for an empty vector.
   if(changeListDest.size() != 0)
    model.getOwningRoot().updateNodes(toArray(changeListDest));
   model.getOwningRoot().updateRange(copies[0], copies[copies.length-1]);
   if(changeListTar.size() != 0)
    targetParent.getOwningRoot().updateNodes(toArray(changeListTar));
   targetParent.getOwningRoot().updateRange(targets[0], targets[targets.length-1]);
   super.fireChanges();
  }
  else /* Moving within same level */
  {
   for(int i=targets.length-1; i >= 0; i--)
    model.removeChild(fromIndices[i]);

   model.getOwningRoot().removeNodes(targets);
   try
   {
    Thread.sleep(200);
   }
   catch(Exception ex)
   {
   }

   // The destination's index is read after the removals. When moving forward, the +1 places the
   // targets after it. With [a,b,c,d] and a moved onto c, removal leaves [b,c,d], c is at 1,
   // insert becomes 2, and the result is [b,c,a,d].
   int insert = destinations[0].getIndex();

   if(fromIndices[0] < toIndices[0])
    insert++;

   // Inserting from the last target down at one fixed index leaves the targets in their original
   // order.
   for(int i=targets.length-1; i >= 0; i--)
    model.insertChild(insert, targets[i]);
   refreshRange();
   model.getOwningRoot().replaceNodes(targets);
  }
 }

 @Override
 public final void undo()
 {
  if(model != targetParent) /* Moving on levels */
  {
   Vector changeListDest = new Vector();
   Vector changeListTar = new Vector();

   if(hook != null)
   {
    String suffix = (targets.length > 1 ? "s" : "");
    hook.onBeforeRestore(targets);
   }

   for(int i=0; i < targets.length; i++)
   {
    targetParent.setChild(destinations[i], destinations[i].getIndex()); /* Put the destinations and the originals back in place */
    model.setChild(targets[i], fromIndices[i]);
    super.collectChangedNodes(destinations[i], targets[i], changeListTar); /* Now keep track of the structural changes that may result - Reverse the order */
    super.collectChangedNodes(targets[i], copies[i], changeListDest);
   }

   if(changeListDest.size() != 0)
    model.getOwningRoot().updateNodes(toArray(changeListDest));
   model.getOwningRoot().updateRange(targets[0], targets[targets.length-1]);
   if(changeListTar.size() != 0)
    targetParent.getOwningRoot().updateNodes(toArray(changeListTar));
   targetParent.getOwningRoot().updateRange(destinations[0], destinations[destinations.length-1]);
   super.fireChanges();
  }
  else /* Moving within same level */
  {
   // Removal uses each node's current index, highest first, so earlier positions are not
   // disturbed.
   for(int i=targets.length-1; i >= 0; i--)
    model.removeChild(targets[i].getIndex());

   model.getOwningRoot().removeNodes(targets);
   try
   {
    Thread.sleep(200);
   }
   catch(Exception ex)
   {
   }

   // Ascending order rebuilds the original positions, because each recorded source index assumed
   // the earlier targets were already present.
   for(int i=0; i < targets.length; i++) /* Drop them all back to where they used to be */
    model.insertChild(fromIndices[i], targets[i]);
   refreshRange();
   model.getOwningRoot().replaceNodes(targets);
  }
 }
}
