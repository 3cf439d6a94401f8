package common;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import common.tree.NodeTreeModel;

/**
 * Refreshes the visible rows of every tree in the open internal frames, through a background task.
 */
final class ExpandVisibleListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    final BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    ExpandVisibleListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Notifies the tree model of every row currently visible in the scroll pane
     * @param scrollPane JScrollPane holding the tree
     * @param tree JTree whose visible rows are refreshed
     */
    static void expandVisibleRows(JScrollPane scrollPane, JTree tree)
    {
        // The view rectangle is in the tree's own coordinates, so it can be passed straight to the
        // row lookups.
        Rectangle r = scrollPane.getViewport().getViewRect();

        // Returns -1 only when the tree has no rows. The loop then runs once with row -1, and
        // getPathForRow returns null for it.
        int firstVisibleRow = tree.getClosestRowForLocation(r.x, r.y);
        int lastVisibleRow = tree.getClosestRowForLocation(r.x, r.y + r.height);

        NodeTreeModel model = (NodeTreeModel)tree.getModel();
        TreePath treePath = null;

        for (int row = firstVisibleRow; row <= lastVisibleRow; row++)
        {
            treePath = tree.getPathForRow(row);
            if (treePath != null)
            {
                // Firing nodeChanged makes the tree re-render each visible row without changing
                // its structure or expansion.
                model.fireNodeChanged(treePath.getLastPathComponent(), treePath);
            }
        }
    }

    /**
     * Refreshes the visible rows of the trees in all internal frames
     * @param e ActionEvent
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        ExpandVisibleTask task = new ExpandVisibleTask(this, this.owner);
        task.start();
    }
}
