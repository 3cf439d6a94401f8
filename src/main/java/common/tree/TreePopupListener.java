package common.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Shows the tree's popup menu on the popup trigger and keeps an existing
 * selection when pressing on an already selected node.
 */
final class TreePopupListener extends MouseAdapter {
	private ObjectTree tree;

	TreePopupListener(ObjectTree tree) {
		super();
		this.tree = tree;
	}

	private void handlePopupTrigger(MouseEvent e) {
		if (e.isPopupTrigger()) {
			TreePath tp;
			if ((tp = tree.getPathForLocation(e.getX(), e.getY())) == null)
				return;
			// On an unselected node, the selection becomes that node. On a selected node, the
			// existing multi-selection is kept for the popup.
			tree.addToSelection(tp);
			JPopupMenu popup;
			if ((popup = tree.createPopupMenu()) != null)
				popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Shows the popup on press. Otherwise, a press on an already selected node
	 * is consumed so that the selection is left unchanged.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			handlePopupTrigger(e);
		} else { // check if is selected
			boolean duplicate = false;
			TreePath tp;
			if ((tp = tree.getPathForLocation(e.getX(), e.getY())) != null) {
				Object tpc = tp.getLastPathComponent();
				TreePath[] selTPs;
				if ((selTPs = tree.getSelectionPaths()) != null) {
					for (TreePath tp1 : selTPs) {
						if (tp1 == null)
							continue;
						if (tpc == tp1.getLastPathComponent()) {
							duplicate = true;
							break;
						}
					}
				}
			}
			// The press is consumed, so listeners that check isConsumed leave the current
			// selection unchanged.
			if (duplicate) // selection will be maintained
				e.consume();
		}

	}

	/**
	 * The popup trigger is checked on both press and release because platforms differ on which
	 * event carries it.
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			handlePopupTrigger(e);
		}
	}
}
