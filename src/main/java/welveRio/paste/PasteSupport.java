/*
 * Static helpers that carry out a clipboard or drag-and-drop paste onto a node of a synth
 * document. Most paste methods work the same way. They record the target with
 * Clipboard2.setPasteTarget and fall back to copy mode when moving is not allowed. They choose a
 * branch by the transferable's data flavor and read the payload from Clipboard2.getDraggedData.
 * They then apply Move, Copy or Set edits by calling redo at once, collecting them in a
 * CompoundEdit2 that is ended and posted to the UndoableEditSupport, so one paste undoes as one
 * step. When songs or measures land in another document, PatternTransferHandler carries the
 * patterns they use, guided by a boolean mask of destination slots.
 */
package welveRio.paste;

import welveRio.An1xSynthDocument;
import welveRio.selection.An200DatabaseSongSelection;
import welveRio.selection.An200SongMeasureSelection;
import welveRio.selection.An200SongSelection;

import app.preset.PresetPatternName;
import app.song.Song;
import app.song.SongCollection;
import app.song.SongMeasure;
import app.arpeggio.PresetArpeggio;
import an1x.patch.Arpeggiator;
import an1x.patch.DelayEffect;
import an1x.patch.Effects;
import an1x.patch.EqEffect;
import an1x.patch.ReverbUnit;
import an1x.patch.VariationEffect;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.SequenceCollection;
import app.system.SystemSettings;

import common.BaseFrame;
import common.ChildWindow;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import common.edit.CopyEdit;
import common.edit.EditBase;
import common.edit.MoveEdit;
import common.tree.BaseNode;
import common.tree.MultiItem;

import header.Header;

import app.database.SongEdit;
import app.database.SongEntry;

import app.edit.SetArpeggioEdit;
import app.edit.SetMeasure;

import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

public class PasteSupport {

/**
 * Asks whether to paste a node whose name already exists under parent. It returns true without
 * asking when the drag started in the same document, or when no child of parent has that name.
 * Only an explicit Yes continues; No, closing the dialog or any other answer cancels.
 */
protected static boolean confirmOverwrite(ChildWindow frame,
										  BaseNode parent,
										  BaseNode node) {
	if (Clipboard2.isDraggedItem(parent.getOwningRoot())) {
		return true;
	}

	if (!parent.hasChildNamed(node)) {
		return true;
	}

	int result = JOptionPane.showConfirmDialog(frame,
		"\"" + node.toString() + "\" "
			 + "already exists in the destination file. "
			 + "Continue?",
		BaseFrame.getAppTitle(),
		JOptionPane.YES_NO_OPTION,
		JOptionPane.QUESTION_MESSAGE);

	switch (result) {
		case JOptionPane.YES_OPTION:
			return true;

		case JOptionPane.NO_OPTION:
			return false;
	}

	return false;
}

/**
 * Group form of confirmOverwrite. It shows at most one dialog, on the first member whose name
 * clashes, and labels it with the first member's label. It returns true when nothing clashes or
 * the drag comes from the same document.
 */
protected static boolean confirmOverwriteAll(ChildWindow frame,
											 BaseNode parent,
											 MultiItem group) {
	if (Clipboard2.isDraggedItem(parent.getOwningRoot())) {
		return true;
	}

	for (int i=0; i < group.getChildCount(); i++) {
		if (parent.hasChildNamed(group.getChild(i))) {
			int result = JOptionPane.showConfirmDialog(frame,
				"At least one " +  group.getFirstChild().getLabel()
					+" already exists in the destination file. "
					                         + "Continue?",
				BaseFrame.getAppTitle(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

			switch (result) {
				case JOptionPane.YES_OPTION:
					return true;

				case JOptionPane.NO_OPTION:
					return false;
			}

			return false;
		}
	}

	return true;
}

/**
 * Builds the slot masks passed to PatternTransferHandler; for example, size 3 with false gives
 * {false, false, false}. A size of 0 gives an empty array, and a negative size throws when the
 * array is created.
 */
public static boolean[] newBooleanArray(int size, boolean value) {
	boolean[] data = new boolean[size];

	for (int i=0; i < size; i++) {
		data[i] = value;
	}

	return data;
}

protected static int[] newUnmappedIndexArray(int size) {
	int[] data = new int[128];

	for (int i=0; i < 128; i++) {
		data[i] = -1;
	}

	return data;
}

/**
 * For each source node, finds the position of that same object in destination by reference, not by
 * name. If the object occurs more than once, the last position wins. Unmatched entries stay 0, so
 * a result of 0 does not prove a match at position 0.
 */
protected static int[] mapIndices(BaseNode[] source,
								  BaseNode[] destination) {
	int[] table = new int[source.length];

	for (int i=0; i < source.length; i++) {
		for (int j=0; j < destination.length; j++) {
			if (source[i] == destination[j]) {
				table[i] = j;
			}
		}
	}

	return table;
}

/**
 * Finds the first run of count consecutive children of parent that all carry label, and returns
 * the node that starts the run, or null when no run is found. Example: with children labelled A,
 * B, A, A, a label of A and a count of 2, the search first hits index 0, where only one of indices
 * 0 and 1 matches. It resumes from index 1, hits index 2, and indices 2 and 3 both match, so it
 * returns the child at index 2.
 */
protected static BaseNode findUniqueNamedNode(BaseNode parent,
											  int count,
											  int index,
											  String label) {
	BaseNode node = null;
	int i=0;
	boolean done = false;

	while (!done) {
		node = parent.findChildFrom(label, i);

		if (node != null) {
			i = node.getIndex();
		}
		else {
			// No further match means no run exists; leaving the loop here returns the null that
			// findChildFrom just gave.
			break;
		}

		int instances = 0;

		for (int j=0; j < count; j++) {
			if (parent.getChild(i+j).getText().equals(label)) {
				instances++;
			}
		}

		if (instances == count) {
			done = true;
		}
		else {
			// Resumes the search one past this hit, so each pass moves forward and the loop ends
			// at a run or at null.
			i++;
		}
	}

	return node;
}

// Paste modes: 1 = copy, 2 = move
protected static String getEditName(int pasteMode) {
	String name;

	// The undo name reflects the mode only when moving is possible; otherwise every paste is named
	// as a plain paste, whatever mode was asked for.
	if (Clipboard2.isMoveAllowed()) {
		if (pasteMode == 2) {
			name = "move Synth";
		}
		else {
			name = "copy Synth";
		}
	}
	else {
		name = "paste Synth";
	}

	return name;
}

/**
 * Decides whether selection can land at loc. siblings is the most children the parent may hold:
 * the wrappers below pass 256 for measures and 10 for songs.
 */
protected static boolean canPasteAt(An1xSynthDocument document,
									MultiItem selection,
									BaseNode loc,
									int siblings,
									int pasteMode) {
	// Paste operations are always allowed between different files,
	// and between children of different parents in the same file.
	if (Clipboard2.isDraggedItem(document)
		&& (selection.getChild(0).getParent() == loc.getParent())) {
		// Paste within the same parent in the same file
		if ((loc.getIndex() >= selection.getFirstChildIndex())
			&& (loc.getIndex() <= selection.getLastChildIndex())) {
			// Example: with the selection at indices 3 to 5, any loc from 3 to 5 is refused for
			// both copy and move.
			return false;  // Can't paste inside selection
		}

		if (pasteMode == 2) {
			return true;  // Moves within the same parent need no more checks
		}

		// A copy placed just before the selection must end before the selection starts. With the
		// selection at 3 to 5 (three items), loc 1 gives 1 + 3 = 4, which is more than 3, so it is
		// refused; loc 0 gives 3, which is not more than 3, so it is allowed.
		if ((loc.getIndex() < selection.getFirstChildIndex())
			&& (loc.getIndex() + selection.getChildCount()
			    > selection.getFirstChildIndex())) {
			return false;  // Copied range would overlap the selection
		}
	}

	// Example: with 10 allowed siblings, loc 8 and three items gives 11, which is more than 10, so
	// it is refused.
	if ((loc.getIndex() + selection.getChildCount()) > siblings) {
		return false;  // Can't copy so as to exceed parent's maximum
	}

	return true;
}

/**
 * Builds a single move or copy edit from selection onto destination. redo applies the change at
 * once, and adding it to compoundEdit lets undo of the whole paste reverse it.
 */
protected static void addNodeEdit(int pasteMode,
								  BaseNode selection,
								  BaseNode destination,
								  CompoundEdit2 compoundEdit) {
	EditBase edit;

	// Forces copy mode here as well, so callers that skip their own check still cannot move when
	// the clipboard forbids it.
	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	if (pasteMode == 2) {
		edit = new MoveEdit(selection, destination);
	}
	else {
		edit = new CopyEdit(selection, destination);
	}

	edit.redo();
	compoundEdit.addEdit(edit);
}

// a selection passed as a node: edit it as a selection (cloning the group itself fails)
protected static void addNodeEdit(int pasteMode,
								  MultiItem selection,
								  BaseNode destination,
								  CompoundEdit2 compoundEdit) {
	addNodesEdit(pasteMode, selection, destination, compoundEdit);
}

/**
 * Unlike the single-node form, this form does not check Clipboard2.isMoveAllowed. Callers reduce
 * pasteMode to copy before reaching it.
 */
protected static void addNodesEdit(int pasteMode,
								   MultiItem selection,
								   BaseNode destination,
								   CompoundEdit2 compoundEdit) {
	EditBase edit;

	if (pasteMode == 2) {
		edit = new MoveEdit(selection, destination);
	}
	else {
		edit = new CopyEdit(selection, destination);
	}

	edit.redo();
	compoundEdit.addEdit(edit);
}

/**
 * Pastes onto an arpeggiator from either another arpeggiator, copied or moved as a node, or a
 * preset arpeggio, which is set by its index.
 */
public static void pasteArpeggiator(An1xSynthDocument document,
									int pasteMode,
									Transferable transferable,
									Arpeggiator arpeggiator,
									UndoableEditSupport editSupport) {

	SetArpeggioEdit edit;
	EditBase setPresetEdit;
	Arpeggiator sourceArpeggiator;
	PresetArpeggio presetArpeggio;
	Clipboard2.setPasteTarget(arpeggiator, document);
	// The edit name is computed before pasteMode is reduced, but getEditName checks isMoveAllowed
	// itself, so the name still matches the mode used.
	String name = getEditName(pasteMode);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	if (transferable.isDataFlavorSupported(Arpeggiator.FLAVOR)) {
		sourceArpeggiator = (Arpeggiator) Clipboard2.getDraggedData();
		addNodeEdit(pasteMode, sourceArpeggiator, arpeggiator, compoundEdit);
	}
	else if (transferable.isDataFlavorSupported(
		PresetArpeggio.flavor)) {
		presetArpeggio = (PresetArpeggio) Clipboard2.getDraggedData();
		// Both variables refer to the same edit. It is applied at once with redo and then
		// recorded.
		setPresetEdit = edit
			= new SetArpeggioEdit(arpeggiator, presetArpeggio.getIndex());
		setPresetEdit.redo();
		compoundEdit.addEdit(edit);
	}

	compoundEdit.end();

	// A paste whose flavor matched no branch leaves the compound edit without significant content,
	// and then nothing is posted to the undo history.
	if (compoundEdit.isSignificant()) {
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Accepts only a delay effect. When that flavor is absent, the compound edit is neither ended nor
 * posted.
 */
public static void pasteDelay(An1xSynthDocument document,
							  int pasteMode,
							  Transferable transferable,
							  DelayEffect delay,
							  UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(delay, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	DelayEffect sourceDelay;
	if (transferable.isDataFlavorSupported(DelayEffect.FLAVOR)) {
		sourceDelay = (DelayEffect) Clipboard2.getDraggedData();

		if (sourceDelay instanceof DelayEffect) {
			addNodeEdit(pasteMode, sourceDelay, delay, compoundEdit);
		}

		compoundEdit.end();
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Pastes onto a whole effects block. A whole effects block replaces effects itself; a single unit
 * goes to the matching part, with reverb to the controller, variation to the modulator, delay to
 * the delay and EQ to the EQ. Only the first flavor that matches in this order is used.
 */
public static void pasteEffects(An1xSynthDocument document,
								int pasteMode,
								Transferable transferable,
								Effects effects,
								UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(effects, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	CompoundEdit2 compoundEdit = new CompoundEdit2(getEditName(pasteMode));

	if (transferable.isDataFlavorSupported(Effects.FLAVOR)) {
		addNodeEdit(pasteMode, (Effects) Clipboard2.getDraggedData(),
			effects,
			compoundEdit);
	}
	else if (transferable.isDataFlavorSupported(
		ReverbUnit.flavor)) {
		addNodeEdit(pasteMode, (ReverbUnit) Clipboard2.getDraggedData(),
			effects.getController(),
			compoundEdit);
	}
	else if (transferable.isDataFlavorSupported(
		VariationEffect.FLAVOR)) {
		addNodeEdit(pasteMode, (VariationEffect) Clipboard2.getDraggedData(),
			effects.getModulator(),
			compoundEdit);
	}
	else if (transferable.isDataFlavorSupported(
		DelayEffect.FLAVOR)) {
		addNodeEdit(pasteMode, (DelayEffect) Clipboard2.getDraggedData(),
			effects.getDelay(),
			compoundEdit);
	}
	else if (transferable.isDataFlavorSupported(EqEffect.FLAVOR)) {
		addNodeEdit(pasteMode, (EqEffect) Clipboard2.getDraggedData(),
			effects.getEq(),
			compoundEdit);
	}

	compoundEdit.end();

	if (compoundEdit.isSignificant()) {
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Same pattern as pasteDelay, for an EQ effect.
 */
public static void pasteEq(An1xSynthDocument document,
						   int pasteMode,
						   Transferable transferable,
						   EqEffect eq,
						   UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(eq, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	EqEffect sourceEq;
	if (transferable.isDataFlavorSupported(EqEffect.FLAVOR)) {
		sourceEq = (EqEffect) Clipboard2.getDraggedData();

		if (sourceEq instanceof EqEffect) {
			addNodeEdit(pasteMode, sourceEq, eq, compoundEdit);
		}

		compoundEdit.end();
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Same pattern as pasteDelay, for a reverb unit.
 */
public static void pasteReverb(An1xSynthDocument document,
							   int pasteMode,
							   Transferable transferable,
							   ReverbUnit reverb,
							   UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(reverb, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	ReverbUnit sourceReverb;
	if (transferable.isDataFlavorSupported(
		ReverbUnit.flavor)) {
		sourceReverb = (ReverbUnit) Clipboard2.getDraggedData();

		if (sourceReverb instanceof ReverbUnit) {
			addNodeEdit(pasteMode, sourceReverb, reverb, compoundEdit);
		}

		compoundEdit.end();
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Same pattern as pasteDelay, for a variation effect.
 */
public static void pasteVariation(An1xSynthDocument document,
								  int pasteMode,
								  Transferable transferable,
								  VariationEffect variation,
								  UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(variation, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	VariationEffect sourceVariation;
	if (transferable.isDataFlavorSupported(
		VariationEffect.FLAVOR)) {
		sourceVariation = (VariationEffect) Clipboard2.getDraggedData();

		if (sourceVariation instanceof VariationEffect) {
			addNodeEdit(pasteMode, sourceVariation, variation, compoundEdit);
		}

		compoundEdit.end();
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Pastes onto a document root. A whole document is handed to copyDocumentContents, which builds
 * and posts its own compound edit. Each other flavor builds its own compound edit for one part:
 * voices, sequences, songs or system settings. Every branch returns after posting, so at most one
 * is applied.
 */
public static void pasteDocument(An1xSynthDocument destination,
								 int pasteMode,
								 Transferable transferable,
								 UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(destination, destination);
	String name = getEditName(pasteMode);

	if (transferable.isDataFlavorSupported(
		An1xSynthDocument.FLAVOR)) {
		An1xSynthDocument source
			= (An1xSynthDocument) Clipboard2.getDraggedData();
		copyDocumentContents(pasteMode, source, destination, editSupport);

		return;
	}
	else if (transferable.isDataFlavorSupported(
		VoiceCollection.FLAVOR)) {
		CompoundEdit2 compoundEdit
			= new CompoundEdit2(name);
		PatternTransferHandler.moveSequenceLists(pasteMode,
			(VoiceCollection)
			Clipboard2.getDraggedData(),
			destination.getVoices(),
			compoundEdit);
		compoundEdit.end();
		editSupport.postEdit(compoundEdit);

		return;
	}
	else if (transferable.isDataFlavorSupported(
		SequenceCollection.flavor)) {
		CompoundEdit2 compoundEdit
			= new CompoundEdit2(name);
		PasteVoices.applySelection(pasteMode,
			(SequenceCollection)
			Clipboard2.getDraggedData(),
			destination.getSequencesPart(),
			compoundEdit);
		compoundEdit.end();
		editSupport.postEdit(compoundEdit);

		return;
	}
	else if (transferable.isDataFlavorSupported(
		SongCollection.flavor)) {
		CompoundEdit2 compoundEdit
			= new CompoundEdit2(name);
		copySongCollection(pasteMode,
			(SongCollection) Clipboard2.getDraggedData(),
			destination.getSongs(),
			compoundEdit);
		compoundEdit.end();
		editSupport.postEdit(compoundEdit);

		return;
	}
	else if (transferable.isDataFlavorSupported(SystemSettings.flavor)) {
		CompoundEdit2 compoundEdit
			= new CompoundEdit2(name);
		SystemSettings source = (SystemSettings) Clipboard2.getDraggedData(),
			             target = destination.getSystemDataPart();
		addNodeEdit(pasteMode, source, target, compoundEdit);
		compoundEdit.end();
		editSupport.postEdit(compoundEdit);

		return;
	}
}

/**
 * Merges a whole source document into destination. The pending and other header lists, the two
 * lists and the MIDI file format are set directly on destination rather than through compoundEdit.
 * Each part follows as an edit only when both documents have that part.
 */
public static void copyDocumentContents(int pasteMode,
										An1xSynthDocument source,
										An1xSynthDocument destination,
										UndoableEditSupport editSupport) {
	String name = getEditName(pasteMode);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	Vector edits = source.getPendingEdits();
	Vector others = source.getOtherEdits();

	for (Header header : (Vector<Header>) edits) {
		destination.addPendingEdit(header);
	}
	for (Header header : (Vector<Header>) others) {
		destination.addOtherEdit(header);
	}

	destination.setFirstList(source.getFirstList());
	destination.setSecondList(source.getSecondList());
	destination.setMidiFileFormat(source.getMidiFileFormat());

	if (source.hasSequences() && destination.hasSequences()) {
		addNodeEdit(pasteMode,
			source.getSequencesPart(), destination.getSequencesPart(),
			compoundEdit);
	}

	if (source.hasVoiceBank() && destination.hasVoiceBank()) {
		// When both voice banks hold the same number of voices, the whole lists are transferred.
		// Otherwise only the first voice of the source goes onto the first voice of the
		// destination.
		if (source.getVoices().getChildCount()
			== destination.getVoices().getChildCount()) {
			PatternTransferHandler.
				moveSequenceLists(pasteMode,
					source.getVoices(), destination.getVoices(),
					compoundEdit);
		}
		else {
			PatternTransferHandler.
				moveSequenceNodes(pasteMode,
					source.getVoices().getVoice(0),
					destination.getVoices().getVoice(0),
					compoundEdit);
		}
	}

	if (source.hasSongs() && destination.hasSongs()) {
		addNodeEdit(pasteMode, source.getSongs(), destination.getSongs(),
			compoundEdit);
	}

	if (source.hasSystemData() && destination.hasSystemData()) {
		addNodeEdit(pasteMode,
			source.getSystemDataPart(), destination.getSystemDataPart(),
			compoundEdit);
	}

	if (source.hasSetup() && destination.hasSetup()) {
		addNodeEdit(pasteMode,
			source.getSetupPart(), destination.getSetupPart(),
			compoundEdit);
	}

	// Header and footer bytes are copied only when both documents share the same source. The
	// arrays are cloned, so the two documents do not share them.
	if (destination.getSource() == source.getSource()) {
		destination.setHeader((byte[]) source.getHeader().clone());
		destination.setFooter((byte[]) source.getFooter().clone());
	}

	compoundEdit.end();
	editSupport.postEdit(compoundEdit);
}

/**
 * Pastes system settings onto destination. Any other flavor yields an empty edit, which is not
 * posted.
 */
public static void pasteSystem(An1xSynthDocument document,
							   int pasteMode,
							   Transferable transferable,
							   SystemSettings destination,
							   UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(destination, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	if (transferable.isDataFlavorSupported(SystemSettings.flavor)) {
		SystemSettings source = (SystemSettings) Clipboard2.getDraggedData();
		addNodeEdit(pasteMode, source, destination, compoundEdit);
	}

	compoundEdit.end();

	if (compoundEdit.isSignificant()) {
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Pastes onto a song from four kinds of payload: one song, a selection of songs, one database song
 * entry, or a group of database entries. The database payloads ask about name clashes first and go
 * through SongEdit.
 */
public static void pasteSong(ChildWindow frame,
							 An1xSynthDocument document,
							 int pasteMode,
							 Transferable transferable,
							 Song song,
							 UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(song, document);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);
	Song songSel;
	An200SongSelection songGroup;
	Song newSong;
	An1xSynthDocument source;
	An1xSynthDocument target;
	boolean[] selectedNodes;
	SongEntry entry;
	An200DatabaseSongSelection group;

	if (transferable.isDataFlavorSupported(Song.flavor)) {
		songSel = (Song) Clipboard2.getDraggedData();
		newSong = song;
		source = (An1xSynthDocument) songSel.getOwningRoot();
		addNodeEdit(pasteMode, songSel, newSong, compoundEdit);

		// Patterns are carried across only when the target belongs to a document other than the
		// dragged data's; within one document they are already present. The mask marks only the
		// target song's slot among its siblings.
		if (!Clipboard2.isDraggedItem(newSong.getOwningRoot())) {
			selectedNodes = newBooleanArray(
				newSong.getParent().getChildCount(), false);
			selectedNodes[newSong.getIndex()] = true;
			target = (An1xSynthDocument) newSong.getOwningRoot();
			PatternTransferHandler.copyPatternBlock(compoundEdit, source,
				target, songSel, selectedNodes);
		}
	}
	else if (transferable.isDataFlavorSupported(
		An200SongSelection.flavor)) {
		songGroup = (An200SongSelection) Clipboard2.getDraggedData();
		newSong = song;
		source = (An1xSynthDocument) songGroup.getOwningRoot();
		addNodesEdit(pasteMode, songGroup, newSong, compoundEdit);

		if (!Clipboard2.isDraggedItem(newSong.getOwningRoot())) {
			selectedNodes = newBooleanArray(
				newSong.getParent().getChildCount(), false);

			// Marks one slot per pasted song, starting at the target; for example, a target at
			// index 4 with a three-song group marks slots 4, 5 and 6.
			for (int i=0; i < songGroup.getChildCount(); i++) {
				selectedNodes[newSong.getIndex() + i] = true;
			}

			target = (An1xSynthDocument) newSong.getOwningRoot();

			PatternTransferHandler.copyPatternBlock(compoundEdit, source,
				target, songGroup, selectedNodes);
		}
	}
	else if (transferable.isDataFlavorSupported(
		SongEntry.flavor)) {
		entry = (SongEntry) Clipboard2.getDraggedData();

		// The name-clash check is made against the document's voice collection, and the paste goes
		// ahead only if the user agrees or no clash exists.
		if (confirmOverwrite(frame, document.getVoices(), entry)) {
			SongEdit.pasteSong(pasteMode, entry, song, compoundEdit);
		}
	}
	else if (transferable.isDataFlavorSupported(
		An200DatabaseSongSelection.flavor)) {
		group = (An200DatabaseSongSelection)
			Clipboard2.getDraggedData();

		if (confirmOverwriteAll(frame, document.getVoices(), group)) {
			SongEdit.pasteSongGroup(pasteMode, group, song, compoundEdit);
		}
	}

	compoundEdit.end();

	if (compoundEdit.isSignificant()) {
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Returns true only for a Song that is not the dragged object itself. Any other object, including
 * the dragged song, gives false.
 */
public static boolean isForeignNode(Object node) {
	if (node instanceof Song) {
		if (node == Clipboard2.getDraggedData()) {
			return false;
		}
		else {  // Node is not the clipboard contents.
			return true;
		}
	}
	else {
		return false;
	}
}

/**
 * Copies or moves a whole song collection, then carries its patterns with every destination slot
 * marked. The node edit is added before the pattern transfer, so both sit in the same compound
 * edit in that order.
 */
public static void copySongCollection(int pasteMode,
									  SongCollection collection,
									  SongCollection destination,
									  CompoundEdit2 compoundEdit) {
	boolean[] selectedNodes = PasteSupport.newBooleanArray(
		destination.getChildCount(), true);
	An1xSynthDocument source = (An1xSynthDocument)
		collection.getOwningRoot();
	addNodeEdit(pasteMode, collection, destination, compoundEdit);
	PatternTransferHandler.copyPatternBlock(compoundEdit,
		source, (An1xSynthDocument) destination.getOwningRoot(),
		collection, selectedNodes);
}

/**
 * Allows a drop only on a measure, limited to 256 measures in the parent. It reads the clipboard
 * as a measure selection.
 */
public static boolean canPasteCatalogNode(An1xSynthDocument document,
										  Object location,
										  int pasteMode) {
	if (!(location instanceof SongMeasure)) {  // Insufficient context
		return false;
	}

	An200SongMeasureSelection selection = (An200SongMeasureSelection)
		Clipboard2.getDraggedData();

	if (!canPasteAt(document, selection,
		(BaseNode) location, 256, pasteMode)) {
		return false;
	}

	return true;
}

/**
 * Allows a drop only on a song, limited to 10 songs in the parent. It reads the clipboard as a
 * song selection.
 */
public static boolean canPasteFolderNode(An1xSynthDocument document,
										 Object location,
										 int pasteMode) {
	if (!(location instanceof Song)) {  // Insufficient context
		return false;
	}

	An200SongSelection selection = (An200SongSelection)
		Clipboard2.getDraggedData();

	if (!canPasteAt(document, selection,
		(BaseNode) location, 10, pasteMode)) {
		return false;
	}

	return true;
}

/**
 * Pastes onto one measure from a measure, a selection of measures, a voice or a preset pattern
 * name. The last two replace the measure's value through SetMeasure instead of copying nodes.
 */
public static void pasteSongMeasure(An1xSynthDocument destination,
									int pasteMode,
									Transferable transferable,
									SongMeasure measure,
									UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(measure, destination);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	Voice voice;
	EditBase setEdit;
	if (transferable.isDataFlavorSupported(
		SongMeasure.flavor)) {
		SongMeasure newMeas
			= (SongMeasure) Clipboard2.getDraggedData();
		An1xSynthDocument source
			= (An1xSynthDocument) newMeas.getOwningRoot();
		An1xSynthDocument target
			= (An1xSynthDocument) measure.getOwningRoot();
		addNodeEdit(pasteMode, newMeas, measure, compoundEdit);

		if (!Clipboard2.isDraggedItem(measure.getOwningRoot())) {
			// The mask is sized by the target document's song count and marks only the song that
			// owns the measure, so patterns are carried for that song alone.
			boolean[] selectedNodes = newBooleanArray(
				target.getSongs().getChildCount(), false);
			selectedNodes[measure.getParent().getIndex()] = true;
			PatternTransferHandler.copyPatterns(compoundEdit,
				source, target, newMeas, selectedNodes);
		}
	}
	else if (transferable.isDataFlavorSupported(
		An200SongMeasureSelection.flavor)) {
		An200SongMeasureSelection selection
			= (An200SongMeasureSelection) Clipboard2.getDraggedData();
		An1xSynthDocument source
			= (An1xSynthDocument) selection.getOwningRoot();
		addNodesEdit(pasteMode, selection, measure,
			compoundEdit);

		if (!Clipboard2.isDraggedItem(
			measure.getOwningRoot())) {
			// Here the mask is sized from the measure's grandparent, the collection holding the
			// owning song, and again marks only that song.
			boolean[] selectedNodes = newBooleanArray(
				measure.getParent().getParent().getChildCount(), false);
			selectedNodes[measure.getParent().getIndex()] = true;
			PatternTransferHandler.copyPatterns(compoundEdit,
				source,
				(An1xSynthDocument)
					measure.getOwningRoot(),
				selection,
				selectedNodes);
		}
	}
	else if (transferable.isDataFlavorSupported(
		Voice.FLAVOR)) {
		voice = (Voice) Clipboard2.getDraggedData();
		// A voice is stored offset by 256; for example, the voice at index 3 becomes 259. Preset
		// pattern names below are stored with their own index, unchanged.
		setEdit = new SetMeasure(
			measure,
			voice.getIndex() + 256);
		setEdit.redo();
		compoundEdit.addEdit(setEdit);
	}
	else if (transferable.isDataFlavorSupported(
		PresetPatternName.flavor)) {
		PresetPatternName presetName
			= (PresetPatternName) Clipboard2.getDraggedData();
		setEdit = new SetMeasure(measure,
			presetName.getIndex());
		setEdit.redo();
		compoundEdit.addEdit(setEdit);
	}

	compoundEdit.end();

	if (compoundEdit.isSignificant()) {
		editSupport.postEdit(compoundEdit);
	}
}

/**
 * Pastes a song collection onto a collection through copySongCollection. Any other flavor leaves
 * the edit empty, and it is not posted.
 */
public static void pasteSongs(An1xSynthDocument destination,
							  int pasteMode,
							  Transferable transferable,
							  SongCollection collection,
							  UndoableEditSupport editSupport) {
	Clipboard2.setPasteTarget(collection, destination);

	if (!Clipboard2.isMoveAllowed()) {
		pasteMode = 1;
	}

	String name = getEditName(pasteMode);
	CompoundEdit2 compoundEdit = new CompoundEdit2(name);

	SongCollection foreign;
	if (transferable.isDataFlavorSupported(
		SongCollection.flavor)) {
		foreign = (SongCollection) Clipboard2.getDraggedData();
		copySongCollection(pasteMode, foreign, collection,
			compoundEdit);
	}

	compoundEdit.end();

	if (compoundEdit.isSignificant()) {
		editSupport.postEdit(compoundEdit);
	}
}
}
