package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.tree.MultiItem;

/**
 * A transferable selection of several measures of one AN200 song
 */
public final class An200SongMeasureSelection extends MultiItem {
	/**
	 * Identifies this selection in transfers, under the given presentable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(An200SongMeasureSelection.class, "AN200 Song Measure Selection");

	public An200SongMeasureSelection(TreePath[] paths) {
		super("Song Measure", paths);
		// Puts this class's own flavor first.
		flavors[0] = flavor;
	}
}
