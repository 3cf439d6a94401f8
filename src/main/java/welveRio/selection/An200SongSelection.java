/*
 * Holds AN200 songs of one document, taken by row from its song list, from selected tree paths, or
 * none at all, and puts its own flavor in the first inherited flavor slot.
 */
package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.tree.MultiItem;
import welveRio.An1xSynthDocument;

/**
 * A transferable selection of several AN200 songs of one document
 */
public final class An200SongSelection extends MultiItem {
	public static final DataFlavor flavor = new DataFlavor(An200SongSelection.class, "AN200 Song Selection");

	public An200SongSelection() {
		super("Song");
		flavors[0] = flavor;
	}

	public An200SongSelection(An1xSynthDocument document, int[] rows) {
		super("Song", document.getSongs(), rows);
		flavors[0] = flavor;
	}

	public An200SongSelection(TreePath[] paths) {
		super("Song", paths);
		flavors[0] = flavor;
	}
}
