package common.edit;

import common.EditHook;
import common.EditListener;
import common.tree.BaseNode;
import common.tree.RootNode;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base for all edits; as an EditListener it lets EditUndoManager run the hook around every undo
 * and redo.
 */
public class EditBase extends AbstractUndoableEdit implements EditListener
{
 protected BaseNode model;
 protected BaseNode[] targets = null;
 private BaseNode[] batch = null; /* The following are used by fireChanges(); */
 private boolean sameParent = false;
 protected String presentationName = null;
 protected EditHook hook;

 public EditBase()
 {
 }

 /**
  * Walks both trees in step; any node whose child count differs from its counterpart is replaced
  * in its owning root. A null on either side ends that branch.
  */
 public final void reconcileTree(BaseNode target, BaseNode clone)
 {
  if(target == null)
   return;
  if(clone == null)
   return;

  if(target.getChildCount() != clone.getChildCount())
  {
   System.out.println("Child Size Changed: " + target.toString());
   target.getOwningRoot().replaceNode(target);
  }

  for(int i=0; i < target.getChildCount(); i++)
   reconcileTree(target.getChild(i), clone.getChild(i));
 }

 @Override
 public boolean canRedo()
 {
  return true;
 }

 @Override
 public boolean canUndo()
 {
  return true;
 }

 /**
  * Flags are reset so the copy does not carry the original's state.
  */
 public static BaseNode cloneNode(BaseNode node)
 {
  BaseNode clone = (BaseNode)node.clone();
  clone.resetFlags();

  return clone;
 }

 /**
  * An empty vector leaves batch null, so fireChanges does nothing. Parents are compared by
  * identity against the first entry's parent.
  */
 public final void setTargets(Vector v)
 {
  if(v.size() == 0) /* No targets to update */
   return;

  sameParent = true; /* Assume from the beginning that all targets share the same parent */
  batch = new BaseNode[v.size()];
  BaseNode last = (BaseNode)v.get(0); /* Take the parent of the first target as the common one */
  last = last.getParent();
  for(int i=0; i < v.size(); i++)  /* Clear the flag if any target has a different parent */
  {
   batch[i] = (BaseNode)v.get(i);
   if(last != batch[i].getParent())
   {
    sameParent = false;
   }
  }
 }

 /**
  * Returns null for an empty vector, not an empty array, so callers check the size first.
  */
 public static BaseNode[] toArray(Vector v)
 {
  if(v.size() == 0)
   return null;

  BaseNode[] nodes = new BaseNode[v.size()];
  for(int i=0; i < v.size(); i++)
   nodes[i] = (BaseNode)v.get(i);

  return nodes;
 }

 /**
  * Depth first; a node's entries are added before those of its children.
  */
 public final Vector collectDescendants(Vector v, BaseNode root) /* Adds the owning root's entries for this node and all of its descendants to the list */
 {
  v.addAll(root.getOwningRoot().isForeignNode(root));
  for(int i=0; i < root.getChildCount(); i++)
   collectDescendants(v, root.getChild(i));

  return v;
 }

 public final void selectTargets()
 {
  RootNode root = model.getOwningRoot();
  // With several targets the range runs from the first to the last, so targets must be in tree
  // order.
  if(targets.length == 1) /* Just one node */
   root.insertNode(targets[0]);
  else /* A range */
   root.updateRange(targets[0], targets[targets.length-1]);
 }

 public final void selectBetween(BaseNode a, BaseNode b)
 {
  RootNode root = model.getOwningRoot();
  root.updateRange(a, b);
 }

 @Override
 public String getPresentationName()
 {
  return presentationName;
 }

 public BaseNode[] getTargets()
 {
  return targets;
 }

 public final void collectChangedNodes(BaseNode node, BaseNode compare, Vector v)
 {
/* Compares the node given with another node and adds every node whose child count
   differs to the vector */

  if(node == null)
   return;
  if(compare == null)
   return;

  if(node.getChildCount() != compare.getChildCount())
   v.add(node);

  for(int i=0; i < node.getChildCount(); i++)
  {
   // Only the child positions both nodes have are compared.
   if(i < node.getChildCount() && i < compare.getChildCount())
    collectChangedNodes(node.getChild(i), compare.getChild(i), v);
  }
 }

 public final void fireChanges() /* To be called once the last change is made to the tree */
 {
  if(batch == null)
   return;

  // More than 1000 nodes skips the refresh entirely.
  if(batch.length > 1000) /* Too many nodes, skip the refresh */
   return;

  // With a common parent one batch call through the first node's root is enough.
  if(sameParent)
   batch[0].getOwningRoot().insertNodes(batch);
  else
  {
   for(int i=0; i < batch.length; i++)
    batch[i].getOwningRoot().insertNode(batch[i]);
  }
 }

 @Override
 public final void onBeforeEdit()
 {
  if(hook != null)
  {
   hook.onBeforeEdit();
  }
 }

 @Override
 public final void onAfterEdit()
 {
  if(hook != null)
  {
   hook.onAfterEdit();
  }
 }

 public final boolean hasHook()
 {
  if(hook != null)
   return true;

  return false;
 }
}
