package common.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.Clipboard2;

/**
 * Expands the node under a drag when the dragged contents can be imported.
 */
final class AutoExpandListener implements ActionListener {
	private ObjectTree tree;

	AutoExpandListener(ObjectTree tree) {
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// stop auto expand once the drag has ended
		if (tree.dragEnded) {
			// Once a drag has ended, the flag is reset and the timer stopped. This tick still runs
			// the checks below.
			tree.dragEnded = false;
			Clipboard2.deactivate();
			tree.autoExpandTimer.stop();
		}
		if (Clipboard2.getTreePath() == null)
			return;
		// Row 0 is never auto-expanded.
		if (tree.getRowForPath(Clipboard2.getTreePath()) == 0)
			return;
		if (tree.isExpanded(Clipboard2.getTreePath()))
			return;
		// treeWillExpand reads and clears this grant, and vetoes any expansion during a drag that
		// lacks it.
		tree.allowExpand = tree.canImportTransferable(Clipboard2.getDraggedData());
		if (tree.allowExpand)
			tree.expandPath(Clipboard2.getTreePath());
	}

}
