/*
 * Moves tree nodes through drag and drop and through the clipboard, with Clipboard2 holding the
 * drag state. A drag begins in exportAsDrag, which records the origin and activates Clipboard2.
 * createTransferable then builds the transferable from the first selected node and registers it
 * with Clipboard2. While the drag is in progress, ObjectTree updates the drop point and action
 * through the setters, and importData hands both to the tree's importTransferable. exportDone
 * records a cut edit for a move that ends with Clipboard2 inactive.
 */
package common.tree;

import common.BaseFrame;
import common.Clipboard2;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Transfer handler for an ObjectTree. Drag and drop and clipboard transfers
 * are routed through Clipboard2 and the tree's import methods.
 */
public abstract class TreeTransferHandler extends TransferHandler {
	private ObjectTree tree;

	private Point dragOrigin = null;
	private Point dropLocation = null;
	private int dragAction = 0;
	private Component parentComponent;

	public TreeTransferHandler(Component parentComponent, ObjectTree tree) {
		this.parentComponent = parentComponent;
		this.tree = tree;
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		// Null or empty flavors can never be imported.
		if (flavors == null || flavors.length == 0) {
			return false;
		} else {
			// During a Clipboard2 drag only the first flavor is checked. Otherwise the flavors are
			// tested as a COPY at the selected node, and no selection means no import.
			if (Clipboard2.isActive())
				return canImportFlavor(flavors[0]);
			if (tree.getSelectionPath() == null)
				return false;
			BaseNode sel = (BaseNode) tree.getSelectionPath()
					.getLastPathComponent();
			return tree.canImportAt(sel, flavors, COPY);
		}
	}

	/**
	 * Whether a drag carrying the given flavor may be imported.
	 */
	protected abstract boolean canImportFlavor(DataFlavor first);

	@Override
	public Transferable createTransferable(JComponent c) {
		Transferable t = null;
		TreePath[] otps = tree.getSelectionPaths();
		// A multiple selection must be of one type and its first node must be expandable; either
		// failure deactivates Clipboard2 and returns null, which cancels the transfer.
		if (tree.getSelectionCount() > 1) {
			if (!tree.isSameTypeSelection()) {
				JOptionPane
						.showMessageDialog(
								parentComponent,
								"Multiple Drag selection can only be composed of objects of same type",
								BaseFrame.getAppTitle(), JOptionPane.ERROR_MESSAGE);
				Clipboard2.deactivate();
				return null;
			}
			{
				BaseNode userObject = (BaseNode) otps[0].getLastPathComponent();
				if (!userObject.isExpandable()) {
					JOptionPane.showMessageDialog(
							parentComponent,
							"Multiple Drag not supported on this type of object",
							BaseFrame.getAppTitle(),
							JOptionPane.ERROR_MESSAGE);
					Clipboard2.deactivate();
					return null;
				}
			}
		}
		// Only the first selected node builds the transferable, even when several are selected.
		if (otps != null)
			t = createNodeTransferable((BaseNode) otps[0].getLastPathComponent());
		if (t != null) {
			// The drag label height is the first row's height times the selection count; for
			// example, 18 px rows and three nodes give 54 px.
			int srcIdx = 0;
			if (tree.getSelectionCount() == 1) {
				Clipboard2.startDrag(t, tree.getDataModel().getRootNode());
				// Here the transferable is the node itself, so its own index is the source index.
				srcIdx = ((BaseNode) t).getIndex();
			} else {
				Clipboard2.startDragWithRows(t, tree.getDataModel().getRootNode(),
						tree.getSelectionCount());
				// With several rows, Clipboard2's dragged data is a MultiItem, and its first child
				// index is used.
				srcIdx = ((MultiItem) Clipboard2.getDraggedData()).getFirstChildIndex();
			}
			// only set when the transfer was started by a drag
			if (this.dragOrigin != null)
				Clipboard2.showDragLabel(t.toString(),
					srcIdx,
					tree.getPathBounds(otps[0]).height
						* tree.getSelectionCount());
		}
		return t;
	}

	/**
	 * Creates the transferable for the given node.
	 */
	protected abstract Transferable createNodeTransferable(BaseNode o);

	// records the mouse position of the drag
	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		// A non-null dragOrigin tells createTransferable that the transfer is a drag; exportDone
		// clears it again.
		this.dragOrigin = ((MouseEvent) e).getPoint();
		this.dragAction = action;
		// A 1x1 image is set as the drag image, so almost nothing is drawn beside the pointer.
		BufferedImage h = new BufferedImage(1, 1,
			BufferedImage.TYPE_3BYTE_BGR);
		setDragImage(h);
		super.exportAsDrag(comp, e, action);
		Clipboard2.activate();
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		dragOrigin = null;
		// A move that ends with Clipboard2 inactive is recorded as a cut named "cut " plus the
		// selected label, with an "s" added for several nodes; for example, "cut Piano" becomes
		// "cut Pianos".
		if (!Clipboard2.isActive() && action == MOVE) { // an internal move
			BaseNode sel = (BaseNode) tree.getSelectionPath()
					.getLastPathComponent();
			String msg = "cut ";
			msg = "cut " + sel.getLabel();
			if (tree.getSelectionCount() > 1)
				msg += "s";
			recordCutEdit(sel, msg);
		}
	}

	protected abstract void recordCutEdit(BaseNode userObject, String o);

	@Override
	public int getSourceActions(JComponent c) {
		// Both copy and move are offered for every export.
		return COPY_OR_MOVE;
	}

	// return true if data imported
	@Override
	public boolean importData(JComponent c, Transferable t) {
		// Clipboard2 is claimed for this tree before anything is imported.
		Clipboard2.claim(tree);
		// An active drag imports without the canPaste check; a paste must pass canPaste and uses
		// the stored drag action and drop location.
		if (Clipboard2.isActive()) {
			tree.importTransferable(t, this.dragAction, dropLocation);
			return true;
		} else if (tree.canPaste()) {
			tree.importTransferable(t, this.dragAction, dropLocation);
			return true;
		} else {
			JOptionPane.showMessageDialog(
					tree,
					"Cannot paste clipboard contents (" + Clipboard2.getDraggedData()
							+ ") at this location", "Paste Error",
					JOptionPane.ERROR_MESSAGE);
			// Returning false tells Swing that the import did not happen.
			return false;
		}
	}

	/**
	 * Called from ObjectTree's dragEnter and dropActionChanged.
	 */
	public final void setDragAction(int a) {
		this.dragAction = a;
	}

	/**
	 * Called from ObjectTree.dragOver with the pointer position in tree coordinates.
	 */
	public final void setDropLocation(Point p) {
		this.dropLocation = p;
	}
}
