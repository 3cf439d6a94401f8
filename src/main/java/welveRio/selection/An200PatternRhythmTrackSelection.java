package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

/**
 * A transferable selection of several rhythm tracks of one AN200 pattern
 */
public final class An200PatternRhythmTrackSelection extends RangeSelection {
	/**
	 * Identifies this selection in transfers, under the given presentable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(An200PatternRhythmTrackSelection.class, "AN200 Pattern Rhythm Track Selection");

	public An200PatternRhythmTrackSelection(TreePath[] paths) {
		super("Rhythm Track", paths);
		// Puts this class's own flavor first.
		flavors[0] = flavor;
	}
}
