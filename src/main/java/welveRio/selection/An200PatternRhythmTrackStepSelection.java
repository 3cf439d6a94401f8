package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

/**
 * A transferable selection of several steps of one AN200 rhythm track
 */
public final class An200PatternRhythmTrackStepSelection extends RangeSelection {
	/**
	 * Identifies this selection in transfers, under the given presentable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(An200PatternRhythmTrackStepSelection.class, "AN200 Pattern Rhythm Track Step Selection");

	public An200PatternRhythmTrackStepSelection(TreePath[] paths) {
		super("Rhythm Track Step", paths);
		// Puts this class's own flavor first in the list.
		flavors[0] = flavor;
	}
}
