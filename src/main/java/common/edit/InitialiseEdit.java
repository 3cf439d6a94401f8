/*
 * On redo, swaps each child of a selection in its parent for a fresh flag-reset clone; undo puts
 * the originals back. The descendant entries collected in the constructor feed setTargets, so
 * fireChanges refreshes them after every swap. reconcileTree then replaces any node whose child
 * count differs between the two trees.
 */
package common.edit;

import common.tree.BaseNode;
import common.tree.MultiItem;

import java.util.Vector;

public final class InitialiseEdit extends EditBase
{
 private BaseNode[] copies = null;

 public InitialiseEdit(MultiItem node)
 {
  Vector v = new Vector();

  model = node.getParent();
  targets = new BaseNode[node.getChildCount()];
  copies = new BaseNode[node.getChildCount()];
  for(int i=0; i < targets.length; i++)
  {
   targets[i] = node.getChild(i);
   v = collectDescendants(v, targets[i]);
  }
  setTargets(v);

  presentationName = "initialise " + targets[0].getLabel();
  if(node.getChildCount() > 1)
   presentationName += "s";
 }

 @Override
 public final void redo()
 {
  for(int i=0; i < targets.length; i++)
  {
   // A new clone is made on each redo, so copies always holds the clones from the latest redo.
   copies[i] = cloneNode(targets[i]);
   model.setChild(copies[i], targets[i].getIndex());
   super.reconcileTree(copies[i], targets[i]); /* Check whether the trees still match */
  }

  super.selectTargets();
  super.fireChanges();
 }

 @Override
 public final void undo()
 {
  for(int i=0; i < targets.length; i++)
  {
   model.setChild(targets[i], targets[i].getIndex());
   super.reconcileTree(targets[i], copies[i]);
  }

  super.selectTargets();
  super.fireChanges();
 }
}
