/*
 * Extends MultiItem with a name lookup over its children, each of which is cast to DatabaseEntry.
 */
package common.tree;

import common.database.DatabaseEntry;

import javax.swing.tree.TreePath;

public class NamedNodeList extends MultiItem {


    public NamedNodeList() {

        super();
    }

    public NamedNodeList(String name) {

        super(name);
    }

    public NamedNodeList(String name, BaseNode root, int[] indices) {

        super(name, root, indices);
    }

    public NamedNodeList(String name, TreePath[] paths) {

        super(name, paths);
    }

    /**
     * Returns the position of the first child whose category text equals name exactly and
     * case-sensitively, or -1 when none does.
     */
    @Override
    public final int indexOfName(String name) {

        for (int i = 0; i < children.size(); ++i) {

            DatabaseEntry entry = (DatabaseEntry) children.get(i);

            if (entry.getCategory().getText().equals(name)) {

                return i;
            }
        }

        return -1;
    }
}

// End of File
