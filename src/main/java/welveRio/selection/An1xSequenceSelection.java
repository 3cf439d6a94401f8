/*
 * Wraps sequences of one document, taken by row or from selected tree paths, as a transfer item
 * under the type name Sequence.
 */
package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.tree.MultiItem;
import welveRio.An1xSynthDocument;

/**
 * A transferable selection of several sequences of one document
 */
public final class An1xSequenceSelection extends MultiItem {
	public static final DataFlavor flavor = new DataFlavor(An1xSequenceSelection.class, "AN1x Sequence Selection");

	public An1xSequenceSelection() {
		super("Sequence");
		// Each constructor overwrites the first inherited flavor, so transfers of this item offer
		// the sequence flavor.
		flavors[0] = flavor;
	}

	public An1xSequenceSelection(An1xSynthDocument document, int[] rows) {
		super("Sequence", document.getSequencesPart(), rows);
		flavors[0] = flavor;
	}

	public An1xSequenceSelection(TreePath[] paths) {
		super("Sequence", paths);
		flavors[0] = flavor;
	}
}
