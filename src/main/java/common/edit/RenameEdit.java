/*
 * Changes a node's text and, depending on which public constructor is used, either its sort key or
 * its unsaved flag as well. Both redo and undo pass the node to insertNode on its owning root so
 * it is refreshed.
 */
package common.edit;

import common.tree.BaseNode;

public final class RenameEdit extends EditBase
{
 private BaseNode node;
 private String oldName;
 private String newName;
 private int oldIndex;
 private int newIndex;
 private boolean newFlag;
 private boolean oldFlag;
 private boolean indexChanged = false;
 private boolean extraFlag = false;
 private boolean flagChanged = false;

 private RenameEdit(BaseNode node, String name)
 {
  this.node = node;
  newName = name;
  oldName = this.node.getText();
  presentationName = "rename " + node.getLabel();
 }

 /**
  * Records the current sort key before any change, so undo can restore it.
  */
 public RenameEdit(BaseNode node, String name, int sortKey)
 {
  this(node, name);
  newIndex = sortKey;
  oldIndex = node.getSortKey();
  indexChanged = true;
 }

 public RenameEdit(BaseNode node, String name, boolean newFlag)
 {
  this(node, name);
  this.newFlag = newFlag;
  oldFlag = false;
  flagChanged = true;
 }

 @Override
 public final void redo()
 {
  node.setText(newName);
  if(indexChanged)
   node.setSortKey(newIndex);
  if(flagChanged)
   node.setUnsaved(false);
  node.getOwningRoot().insertNode(node);
 }

 @Override
 public final void undo()
 {
  node.setText(oldName);
  if(indexChanged)
   node.setSortKey(oldIndex);
  // Undo sets the unsaved flag to the value given to the constructor, while redo always clears it.
  if(flagChanged)
   node.setUnsaved(newFlag);
  node.getOwningRoot().insertNode(node);
 }
}
