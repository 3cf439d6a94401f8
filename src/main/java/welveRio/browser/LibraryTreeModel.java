package welveRio.browser;

import common.tree.BaseNode;
import common.tree.NodeTreeModel;
import common.tree.RootNode;

import javax.swing.tree.TreePath;

/**
 * Implements the tree's display model.
 * @see common.tree.BaseNode
 */
public final class LibraryTreeModel
       extends NodeTreeModel
{
  /**
   * Constructs a JTree tree model from a root node.
   * @param(root) the node to be used as the tree's root.
   */
  public LibraryTreeModel(RootNode root)

  { super(root);
  }

  /* -----------------------------------------------------------------------------------
     Class functions which implement the TreeModel interface
     -------------------------------------------------------------------------------- */

  /**
   * Gets the display for a sub-node item in the JTree.
   * @param(parent) the parent element in the JTree.
   * @param(index) the child's position in the parent's children.
   * @return a reference to the child node.
   */
  public final Object getChild(Object parent, int index)
  { return ((BaseNode)parent).getChild(index);
  }

  /**
   * Gets the number of child elements of a given node in the JTree.
   * @param(parent) the parent item in the JTree.
   * @return the number of children of the specified item.
   */
  public final int getChildCount(Object parent)
  { return ((BaseNode)parent).getChildCount();
  }

  /**
   * Gets the index of a child in a given node's children.
   * @param(parent) the parent item in the JTree.
   * @param(child) a value in the subtree of the parent element in the JTree.
   * @return the child's own index, or -1 if either argument is null.
   */
  public final int getIndexOfChild(Object parent, Object child)
  { if (parent == null || child == null)
      return -1;
    else
      return ((BaseNode)child).getIndex();
  }

  /**
   * Gets the root node of the JTree's display.
   * @return the item at the root of the subtree.
   */
  public final Object getRoot()
  { return super.getRootNode();
  }

  /**
   * Returns true if the argument is a leaf item of the JTree.
   * @param the item to be tested in the JTree.
   * @return true if the item has no children.
   */
  public final boolean isLeaf(Object entry)
  { if (((BaseNode)entry).hasChildren())
      return false;
    else
      return true;
  }
  
  /**
   * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
   */
  public final void valueForPathChanged(TreePath path, Object newValue)
  { // TreePath path - editing action taken
    // Object newValue - the value returned by the editing action
    System.out.println("*** valueForPathChanged : " + path + " --> " + newValue); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
