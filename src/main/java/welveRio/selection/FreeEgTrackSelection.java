package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

/**
 * A transferable selection of several Free EG tracks of one voice
 */
public final class FreeEgTrackSelection extends RangeSelection {
	/**
	 * Identifies this selection in transfers, under its presentable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(FreeEgTrackSelection.class, "AN1x Free EG Track Selection");

	public FreeEgTrackSelection(TreePath[] paths) {
		super("Free EG Track", paths);
		// Puts this class's own flavor first.
		flavors[0] = flavor;
	}
}
