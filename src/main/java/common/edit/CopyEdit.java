/*
 * Replaces tree nodes with clones and restores the originals on undo. A constructor clones each
 * item (for database entries, the category object it returns) and records each original parent
 * with its index. It also collects descendants for refreshing. redo puts the clones at those
 * indices, and undo puts the originals back. Each then refreshes the changed nodes, selects the
 * targets and fires the changes, in that order.
 */
package common.edit;

import common.EditHook;
import common.database.DatabaseEntry;
import common.tree.BaseNode;
import common.tree.MultiItem;
import common.tree.NamedNodeList;

import java.util.Vector;

public final class CopyEdit extends EditBase {

  private BaseNode[] originalParents = null;

  private int[] originalIndices = null;

  /**
   * Public constructors pass no hook.
   */
  public CopyEdit(BaseNode item, BaseNode parent) {
    this(item, parent, null);
  }

  private CopyEdit(BaseNode item, BaseNode parent, EditHook frame) {

    // Remember the hook window, if any
    hook = frame;

    // Collect changed nodes
    Vector changes = new Vector();

    // Both redo and undo swap children inside this grandparent, so parent must have one.
    model = parent.getParent();

    // Clone the members
    targets = new BaseNode[1];
    originalParents = new BaseNode[1];
    originalIndices = new int[1];

    if (item instanceof DatabaseEntry) {
      targets[0] = (BaseNode) ((DatabaseEntry) item).getCategory().clone();
    } else {
      targets[0] = (BaseNode) item.clone();
    }

    // Remember the original indices
    originalParents[0] = parent;
    // The index captured here is where redo drops the clone and where undo puts the original back.
    originalIndices[0] = parent.getIndex();
    collectDescendants(changes, parent);

    // Remember affected targets
    setTargets(changes);
    presentationName = "copy " + targets[0].getLabel();
  }

  public CopyEdit(MultiItem item, BaseNode parent) {
    this(item, parent, null);
  }

  private CopyEdit(MultiItem item, BaseNode parent, EditHook frame) {

    // Remember the hook window, if any
    hook = frame;

    // Collect changed nodes
    Vector changes = new Vector();

    model = parent.getParent();

    // Clone the members
    targets = new BaseNode[item.getChildCount()];
    originalParents = new BaseNode[item.getChildCount()];
    originalIndices = new int[item.getChildCount()];

    BaseNode node = parent;
    // Starting at parent, each step moves to the next sibling, so clone i replaces the i-th
    // sibling. With fewer siblings than children, node becomes whatever getNextSibling yields past
    // the end.
    for (int i = 0; i < targets.length; i++) {

      if (item instanceof NamedNodeList) {
        targets[i] = (BaseNode) ((DatabaseEntry) item.getChild(i))
            .getCategory().clone();
      } else {
        targets[i] = (BaseNode) item.getChild(i).clone();
      }

      // Remember the original indices
      originalParents[i] = node;
      originalIndices[i] = originalParents[i].getIndex();
      collectDescendants(changes, node);

      // Go on
      node = node.getNextSibling();
    }

    setTargets(changes);

    presentationName = "copy " + targets[0].getLabel();

    // Pluralizes the label of the first clone only, for example three items whose first is "note"
    // give "copy notes".
    if (targets.length > 1) {
      presentationName = presentationName + "s";
    }
  }

  @Override
  public final void redo() {

    // Collect changed nodes
    Vector changes = new Vector();
    if (hook != null) {

      String pluralize = (targets.length > 1 ? "s" : "");

      EditHook frame = this.hook;
      throw null;
    }

    // Each slot is swapped and its changes recorded before a single batched refresh below.
    for (int i = 0; i < targets.length; i++) {

      // Put the copies in place
      model.setChild(targets[i], originalIndices[i]);
      super.collectChangedNodes(targets[i], originalParents[i], changes);

    }

    // Refresh affected nodes
    if (changes.size() != 0) {
      model.getOwningRoot().updateNodes(EditBase.toArray(changes));
    }

    super.selectTargets();
    super.fireChanges();
  }

  @Override
  public final void undo() {

    // Collect changed nodes
    Vector changes = new Vector();
    if (hook != null) {

      String pluralize = (targets.length > 1 ? "s" : "");

      EditHook frame = this.hook;
      throw null;
    }

    // Put the original nodes back in place
    for (int i = 0; i < targets.length; i++) {
      model.setChild(originalParents[i], originalIndices[i]);
      super.collectChangedNodes(originalParents[i], targets[i], changes);
    }

    // Refresh affected nodes
    if (changes.size() != 0) {
      model.getOwningRoot().updateNodes(EditBase.toArray(changes));
    }

    super.selectTargets();
    super.fireChanges();
  }
}
