/*
 * Sorts the children of one node within the half-open range [start, end), using a comparator
 * chosen by sortMode: 0 name, 1 sort key, 2 order. The constructor records the order before
 * sorting so undo can put each child back in its slot. Both directions mark the range dirty,
 * relink the children and select from first to last child.
 */
package common.edit;

import common.tree.BaseNode;
import common.tree.NameComparator;
import common.tree.OrderComparator;
import common.tree.SortKeyComparator;

public final class SortEdit extends EditBase
{
 private int sortMode;
 private int start, end;

 public SortEdit(BaseNode nodes, int sortMode)
 {
  this(nodes, 0, nodes.getChildCount(), sortMode);
 }

 public SortEdit(BaseNode nodes, int start, int end, int sortMode)
 {
  model = nodes;
  this.sortMode = sortMode;
  this.start = start;
  this.end = end;

  // The array is sized to the whole level, but only slots start to end-1 are filled; with start 2
  // and end 5, only targets[2] to targets[4] are set.
  targets = new BaseNode[model.getChildCount()]; /* Capture the current order of this level */
  for(int i=this.start; i < this.end; i++)
   targets[i] = model.getChild(i);

  presentationName = "sort " + model.getLabel();

  switch(this.sortMode)
  {
   case 0:
   {
    presentationName += " by Name";
    break;
   }
   case 1:
   {
    presentationName += " by Category";
    break;
   }
   case 2:
   {
    presentationName += " by Type";
    break;
   }
   // Any other mode leaves the order unchanged on redo and replaces the label.
   default:
   {
    presentationName = "** Internal Error 0001 - Please report if you see this";
    break;
   }
  }
 }

 @Override
 public final BaseNode[] getTargets()
 {
  return targets;
 }

 private void refreshNodes()
 {
  for(int i=start; i < end; i++)
   targets[i].markDirty();
  // Relinking goes through the parent of the first sorted child, so the range must hold at least
  // one node.
  targets[start].getParent().relinkChildren();
 }

 @Override
 public final void redo()
 {
  switch(sortMode)
  {
   case 0:
   {
    model.sortChildren(start, end, new NameComparator());
    break;
   }
   case 1:
   {
    model.sortChildren(start, end, new SortKeyComparator());
    break;
   }
   case 2:
   {
    model.sortChildren(start, end, new OrderComparator());
    break;
   }
   default:
   {
    break;
   }
  }
  refreshNodes();

  try
  {
   Thread.sleep(100);
  }
  catch(Exception ex)
  {
  }

  selectBetween(model.getFirstChild(), model.getLastChild());
 }

 @Override
 public final void undo()
 {
  // setChild writes each recorded child back into its original slot, so the order from before the
  // sort is restored.
  for(int i=start; i < end; i++) /* Set them all back into their previous positions */
   model.setChild(targets[i], i);

  refreshNodes();
  selectBetween(model.getFirstChild(), model.getLastChild());
 }
}
