package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

/**
 * A transferable selection of several scenes of one AN200 pattern
 */
public final class An200VoiceSceneSelection extends RangeSelection {
	/**
	 * Identifies this selection in transfers, under its presentable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(An200VoiceSceneSelection.class, "AN200 Voice Scene Selection");

	public An200VoiceSceneSelection(TreePath[] paths) {
		super("Voice Scene", paths);
		// Puts this class's own flavor first.
		flavors[0] = flavor;
	}
}
