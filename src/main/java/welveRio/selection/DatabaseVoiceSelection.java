/*
 * Gathers chosen rows of the library's voices, or none when built empty, under the type name
 * Voice, and offers its own flavor in the first inherited slot.
 */
package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import app.database.AnLibrary;
import common.tree.NamedNodeList;

/**
 * A transferable selection of several Library voice entries
 */
public final class DatabaseVoiceSelection extends NamedNodeList {
	public static final DataFlavor flavor = new DataFlavor(DatabaseVoiceSelection.class, "AN1x Voice Database Selection");

	public DatabaseVoiceSelection() {
		super("Voice");
		flavors[0] = flavor;
	}

	public DatabaseVoiceSelection(AnLibrary library, int[] rows) {
		super("Voice", library.getVoices(), rows);
		flavors[0] = flavor;
	}
}
