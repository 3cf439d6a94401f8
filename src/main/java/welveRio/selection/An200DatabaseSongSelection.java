/*
 * Gathers chosen rows of the library's song tracks, or none when built empty, under the type name
 * Song, and puts its own flavor in the first inherited flavor slot.
 */
package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import app.database.AnLibrary;
import common.tree.NamedNodeList;

/**
 * A transferable selection of several Library AN200 song entries
 */
public final class An200DatabaseSongSelection extends NamedNodeList {
	public static final DataFlavor flavor = new DataFlavor(An200DatabaseSongSelection.class, "AN200 Song Database Selection");

	public An200DatabaseSongSelection() {
		super("Song");
		flavors[0] = flavor;
	}

	public An200DatabaseSongSelection(AnLibrary library, int[] rows) {
		super("Song", library.getTracks(), rows);
		flavors[0] = flavor;
	}
}
