/*
 * Gathers chosen rows of the library's sequences, or none when built empty, under the type name
 * Sequence, and offers its own flavor in the first inherited slot.
 */
package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import app.database.AnLibrary;
import common.tree.NamedNodeList;

/**
 * A transferable selection of several Library sequence entries
 */
public final class DatabaseSequenceSelection extends NamedNodeList {
	public static final DataFlavor flavor = new DataFlavor(DatabaseSequenceSelection.class, "AN1x Sequence Database Selection");

	public DatabaseSequenceSelection() {
		super("Sequence");
		flavors[0] = flavor;
	}

	public DatabaseSequenceSelection(AnLibrary library, int[] rows) {
		super("Sequence", library.getSequences(), rows);
		flavors[0] = flavor;
	}
}
