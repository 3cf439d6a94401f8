package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

/**
 * A transferable selection of several scenes of one voice
 */
public final class SceneSelection extends RangeSelection {
	public static final DataFlavor flavor = new DataFlavor(SceneSelection.class, "AN1x Scene Selection");

	public SceneSelection(TreePath[] paths) {
		super("Scene", paths);
		// Slot 0 takes this class's flavor, so a drop can tell a scene selection from other
		// selections.
		flavors[0] = flavor;
	}
}
