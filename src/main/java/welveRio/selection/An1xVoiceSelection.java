package welveRio.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.tree.BaseNode;
import common.tree.MultiItem;
import welveRio.An1xSynthDocument;

/**
 * A transferable selection of several voices of one document
 */
public final class An1xVoiceSelection extends MultiItem {
	/**
	 * Identifies this selection in transfers. The string is the flavor's human-presentable name.
	 */
	public static final DataFlavor flavor = new DataFlavor(An1xVoiceSelection.class, "AN1x Voice Selection");

	public An1xVoiceSelection(An1xSynthDocument document, int[] rows) {
		super("Voice", document.getVoices(), rows);
		// Each constructor puts this class's own flavor first in the list.
		flavors[0] = flavor;
	}

	public An1xVoiceSelection(TreePath[] paths) {
		super("Voice", paths);
		flavors[0] = flavor;
	}

	/**
	 * An empty selection from the given voice collection
	 */
	public An1xVoiceSelection(BaseNode voices) {
		super(voices, "Voice");
		flavors[0] = flavor;
	}

	/**
	 * Looks a voice up by name through findChild.
	 */
	public BaseNode findVoice(String name) {
		return findChild(name);
	}
}
