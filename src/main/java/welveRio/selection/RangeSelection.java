package welveRio.selection;

import javax.swing.tree.TreePath;

import common.tree.MultiItem;

/**
 * A selection of sibling nodes of a fixed-size list, seen as a range of indices
 */
abstract class RangeSelection extends MultiItem {
	/**
	 * Subclasses pass their type name; the range getters are final so every selection reads the
	 * same indices.
	 */
	RangeSelection(String typeName, TreePath[] paths) {
		super(typeName, paths);
	}

	public final int getRangeStart() {
		return getFirstChildIndex();
	}

	public final int getRangeEnd() {
		return getLastChildIndex();
	}

	public final int getLength() {
		return getChildCount();
	}
}
