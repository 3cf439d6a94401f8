package common.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Represents multiple members of the selection in an ItemTable for use with multi-select context menu actions
 */

public class MultiItem extends BaseNode {
    private String typeName;

    /**
     * Construct an empty item with no members
     */
    public MultiItem() {
        super(null, 0);
        this.typeName = null;
    }

    /**
     * Construct an item with a type name but no members
     *
     * @param typeName the type name of the child items
     */
    public MultiItem(String typeName) {
        super(null, 0);
        this.typeName = typeName;
    }

    /**
     * Construct an item from an array of child indices
     *
     * @param typeName the type name of the child items
     * @param parent   parent node of the child items
     * @param indices  list of child indexes to the parent
     */
    public MultiItem(String typeName, BaseNode parent, int[] indices) {
        super(null, 0);
        this.typeName = typeName;
        this.parent = parent;
        for (int index : indices) {
            BaseNode node = parent.getChild(index);
            children.add(node);
        }
        if (children != null) {
            Collections.sort(children, new IndexComparator());
        }
    }

    /**
     * Construct an item from an array of TreePaths representing selected tree nodes
     *
     * @param typeName the type name of the child items
     * @param paths    list of TreePaths to convert to nodes and add as children
     */
    public MultiItem(String typeName, TreePath[] paths) {
        super(null, 0);
        this.typeName = typeName;
        if (((BaseNode) paths[0].getLastPathComponent()).getParent() == null) {
            // A top level node is selected, so all of its children become members
            setParent((BaseNode) paths[0].getLastPathComponent());
            for (BaseNode node : (List<BaseNode>) parent.getChildList()) {
                children.add(node);
            }
        } else {
            setParent(((BaseNode) paths[0].getLastPathComponent()).getParent());
            for (TreePath path : paths) {
                children.add((BaseNode) path.getLastPathComponent());
            }
            Collections.sort(children, new IndexComparator());
        }
    }

    /**
     * Construct an item with no children and the given parent
     *
     * @param parent   the set parent
     * @param typeName the type name of the child items
     */
    public MultiItem(BaseNode parent, String typeName) {
        super(parent, 0);
        this.typeName = typeName;
    }

    /**
     * Add a child item to the list of children
     *
     * @param child the child node to add
     */
    @Override
    public final void addChild(BaseNode child) {
        children.add(child);
    }

    /**
     * Return the index variable of each node
     *
     * @return the array of child indices
     */
    public final int[] childIndices() {
        int[] indices = new int[getChildCount()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = getChild(i).getIndex();
        }
        return indices;
    }

    /**
     * Get the label to display in context menu actions, as set in the constructor
     *
     * @return the label String
     */
    @Override
    public final String getLabel() {
        return typeName;
    }

    /**
     * Find the list index of the given item name among the children
     *
     * @param name the item to search for
     * @return the index of the item in the list,  or -1 if not found
     */
    public int indexOfName(String name) {
        for (int i = 0; i < children.size(); i++) {
            BaseNode node = (BaseNode) children.get(i);
            if (node.getText().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Find the list index of the given item node among the children
     *
     * @param node the item to search for
     * @return the list index of the node, or -1 if not found
     */
    public final int indexOf(BaseNode node) {
        for (int i = 0; i < children.size(); i++) {
            BaseNode aNode = (BaseNode) children.get(i);
            if (aNode.equals(node)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return a text representation of the item for context menu items
     *
     * @return the label for the set of items
     */
    @Override
    public String toString() {
        return "Multiple " + typeName + "s";
    }
}
