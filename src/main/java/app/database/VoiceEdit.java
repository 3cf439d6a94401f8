package app.database;

import welveRio.An1xSynthDocument;
import welveRio.paste.PasteSupport;
import welveRio.selection.DatabaseSequenceSelection;
import welveRio.selection.DatabaseVoiceSelection;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.Settings;
import common.database.FileEntry;
import common.database.RefTable;
import app.edit.RemapPatterns;
import app.edit.RemapSongNotes;
import an1x.patch.Voice;
import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import app.song.Song;
import app.song.SongMeasure;

import java.util.Vector;

import javax.swing.TransferHandler;

/**
	Paste support for sequences, voices and patterns between the library
	and the synth.

 */
public class VoiceEdit extends PasteSupport  {

	/**************************************************************************
		checks to see if a drop is possible when 
		target is a Sequence2.
		
		@param destinationRoot top level mini tree root
		@param destinationParent drop target
		@param action drop action
		@return true if the drop is possible
	*/
	static public boolean canDropVoice(
			An1xSynthDocument destinationRoot, 
			Object destinationParent,
			int action )
	{
		// Only copies onto a sequence slot are accepted, and never a drag that Clipboard2 reports
		// for the destination root itself.
		if (action != TransferHandler.COPY)
			return false;
		
		if (Clipboard2.isDraggedItem(destinationRoot))
			return false;
			
		if ((destinationParent instanceof Sequence2))
			return true;
		
		return false;
	}
	/**************************************************************************
		checks to see if a paste will possible without overflowing
		the storage at the target root.
		
		@param destinationRoot top level mini tree root
		@param destinationParent drop target
		@param action drop action
		@return true if the clipboard contents fit
	*/
	static public boolean fitsVoice (
			An1xSynthDocument destinationRoot, 
			Object destinationParent,
			int action )
	{
		if (action != TransferHandler.COPY)
			return false;
		
		if (Clipboard2.isDraggedItem(destinationRoot))
			return false;

		if (destinationParent instanceof Sequence2)
		{
			// The dragged data is assumed to be a sequence selection. The run must end inside the
			// synth's sequence part: 4 entries at slot 125 of a 128-slot part give 129 and are
			// refused.
			DatabaseSequenceSelection dbSds = (DatabaseSequenceSelection)Clipboard2.getDraggedData();
			
			int target = ((Sequence2)destinationParent).getIndex();
			if (target + dbSds.getChildCount() >
				destinationRoot.getSequencesPart().getChildCount() )
				return false;
			
			return true;
		}
		
		return false;
	}

	/**************************************************************************
		pastes a sequence database entry. Verify with fitsVoice method
		that there will be no storage overflow.
		
		@param action drop action
		@param destinationParent the dropped entry
		@param target the slot to paste into
		@param compoundEdit edit buffer for changes
	*/
	static public void pasteVoice(int action,
			SequenceDatabaseEntry destinationParent,
			Sequence2 target,
			CompoundEdit2 compoundEdit)
	{
		// Only the node edit is added here; no references are followed.
		PasteSupport.addNodeEdit(action,
				destinationParent, 
				target,
				compoundEdit);
	}

	/**************************************************************************
		pastes a sequence selection. Verify with fitsVoice method
		that there will be no storage overflow.
		
		@param action drop action
		@param destinationParent the dropped selection
		@param target the first slot to paste into
		@param compoundEdit edit buffer for changes
	*/
	static public void pasteVoice(int action,
			DatabaseSequenceSelection destinationParent,
			Sequence2 target,
			CompoundEdit2 compoundEdit)
	{
		PasteSupport.addNodeEdit(action,
				destinationParent, 
				target,
				compoundEdit);
	}
			
	
	
	// ************************************************************************
	// D A T A B A S E   C O L L E C T I O N   T O   L I V E   S O N G
	// ************************************************************************
	
	/**************************************************************************
		collects the sequences used by a voice into the library and records
		their ids.
		
		@param libraryRoot library receiving the sequences
		@param voice the voice whose sequences are collected
		@param refTable table receiving the ids
		@param download optional file entry receiving the ids
	*/
	static public void collectVoices(
			AnLibrary libraryRoot, 
			Voice voice,
			RefTable refTable,
			FileEntry download ) 
	{
		// Nothing is collected unless the owning document has sequences and the
		// copyReferencedObjects setting is on.
		An1xSynthDocument synthDocument = (An1xSynthDocument)voice.getOwningRoot();
		if (!synthDocument.hasSequences())
			return;
		
		if (Settings.copyReferencedObjects == false)
			return;
		
		// refTable is indexed by position in this list, not by sequence slot.
		Vector<Sequence2> sequences = synthDocument.findSequencesForVoice(voice);
		
		for (int i=0; i < sequences.size(); i++)
		{
			Sequence2 sequence = sequences.get(i);
			
			SequenceDatabaseEntry dbSequence =
				(SequenceDatabaseEntry)libraryRoot.getSequences().findEqualChild(sequence);
			
			// A sequence not yet in the library is added and flagged as referenced.
			if (dbSequence == null)
			{
				// create new Sequence
				dbSequence = new SequenceDatabaseEntry(sequence);
				dbSequence.setReferenced(true);
				libraryRoot.addEntry(libraryRoot.getSequences(), dbSequence);
			}
			else
			{
				// An unreferenced library copy gets its refs loaded, is flagged, has its
				// references searched and is written back. Copies that are already referenced are
				// left as they are.
				if (dbSequence.isReferenced() == false)
				{
					dbSequence.loadRefs();
					dbSequence.setReferenced(true);
					libraryRoot.findReferences(dbSequence);
					libraryRoot.updateEntry(dbSequence);
				}
			}
			
			refTable.set(i, dbSequence.getId());
			
			if (download != null)
			{
				// Sequence ids are marked 128 above the sequence's slot, so slot 3 is marked at
				// 131.
				download.markRange(128 + sequence.getIndex(), dbSequence.getId());
			}
		}
	}

	/**************************************************************************
		sets up copy of the sequences used by voices to the synth.
		
		@param compoundEdit edit buffer for changes
		@param libraryRoot library containing original data
		@param destinationRoot synthesisser
		@param dropParent a voice entry or a collection of them
		@param dropLinkMap data from past link collection and consideration of user
		@return true if instruction was valid and will be executed, false otherwise.
	*/
	static public boolean copyVoices(
			CompoundEdit2 compoundEdit, 
			AnLibrary libraryRoot, 
			An1xSynthDocument destinationRoot, 
			BaseNode dropParent, 
			boolean[] dropLinkMap)
	{
		// Returns false with nothing changed when the copyUserSequencesWithVoice setting is off.
		if (Settings.copyUserSequencesWithVoice == false)
			return false;
		
		DatabaseSequenceSelection dbSds = new DatabaseSequenceSelection();
		dbSds.setParent(libraryRoot);

		// patternMap ends up holding the synth slot for each original sequence index. copyMap
		// holds each index's position inside dbSds until the paste slot is known. Both have 128
		// entries, so sequence indices must stay below 128.
		int[] patternMap = newUnmappedIndexArray(128);
		int[] copyMap = newUnmappedIndexArray(128);

		if (dropParent instanceof VoiceEntry)
		{
			VoiceEntry source = (VoiceEntry)dropParent;
			copyVoiceEntry(libraryRoot, destinationRoot, dbSds, source, patternMap, copyMap);
		}
		else // collection of things get dirty
			for (int i=0; i < dropParent.getChildCount(); i++)
			{
				VoiceEntry source = (VoiceEntry)dropParent.getChild(i);
				copyVoiceEntry(libraryRoot, destinationRoot, dbSds, source, patternMap, copyMap);
			}

		// When every needed sequence already exists on the synth, nothing is pasted and only the
		// remap below runs.
		if (dbSds.getChildCount() == 0)
		{
			// nothing to paste
		}
		else
		{
			boolean pasted = false;
			if (true)
			{
				// find the first run of empty sequence slots that takes the whole paste
				int pasteLength = dbSds.getChildCount();
				int startIndex = 0;
				boolean searching = true;
				SequenceCollection sequencesPart = destinationRoot.getSequencesPart();
				Sequence2 freeSlot = null;
				// The scan looks from startIndex for the first unused slot, then counts the unused
				// slots among the pasteLength slots from there. A full count ends the search;
				// otherwise the scan restarts one slot later. Example: pasting 2 with slots 3, 5
				// and 6 unused tries 3 (count 1), then picks 5. A run cut short by the end of the
				// part never counts in full, so it is never chosen.
				while (searching)
				{
					Sequence2 emptySlot = null;
					SequenceCollection slots = destinationRoot.getSequencesPart();
					for (int i = startIndex; i < slots.getChildCount(); i++)
					{
						Sequence2 slot = slots.getSequence(i);
						if (slot.isUnused())
						{
							emptySlot = slot;
							break;
						}
					}
					freeSlot = emptySlot;
					if (emptySlot != null)
					{
						startIndex = freeSlot.getIndex();
						int emptyCount = 0;
						for (int i = 0; i < pasteLength && startIndex + i < sequencesPart.getChildCount(); i++)
							if (((Sequence2)sequencesPart.getChild(startIndex + i)).isUnused())
								emptyCount++;
						if (emptyCount == pasteLength)
						{
							searching = false;
							// continue re-tests searching, which is now false, so the loop ends
							// with freeSlot set.
							continue;
						}
						startIndex++;
					}
					else
					{
						searching = false;
						freeSlot = null;
					}
				}

				if (freeSlot != null)
				{
					// The selection is pasted as one consecutive run starting at freeSlot.
					pasteVoice(TransferHandler.COPY,
							dbSds,
							freeSlot,
							compoundEdit);
					
					int freeIndex = freeSlot.getIndex();
					// Positions within the selection are converted to synth slots: position 1
					// pasted from slot 40 maps to 41.
					for (int i=0; i < copyMap.length; i++)
						if (copyMap[i] != -1)
							patternMap[i] = copyMap[i] + freeIndex;
					pasted = true;
				}
			}
			
			// No run of free slots was long enough, so false is returned and nothing from this
			// method is added to compoundEdit.
			if (pasted == false)
				return false;
		}
		
		EditBase compoundEditFollow = 
				new RemapPatterns(
						destinationRoot.getVoices(),
						patternMap,
						"copy Voice",
						dropLinkMap);
		// redo applies the remap now, and adding it to compoundEdit lets undo revert it with the
		// rest of the paste.
		compoundEditFollow.redo();
		compoundEdit.addEdit(compoundEditFollow);

		return true;
	}

	/**************************************************************************
		performs copy for one entry, if needed
		
		@param libraryRoot library containing original data
		@param destinationRoot synthesisser
		@param dbVss clipboard collecting sequence entries
		@param source the original
		@param sourceMap data from past link collection and consideration of user
		@param targetMap copy map
	*/
	static private void copyVoiceEntry(
			AnLibrary libraryRoot, 
			An1xSynthDocument destinationRoot,
			DatabaseSequenceSelection dbVss,
			VoiceEntry source,
			int[] sourceMap,
			int[] targetMap)
	{
		RefTable refTable = source.getRefTable();
		Voice sequence = source.getVoice();
		// refTable entries of -1 have no library id and are skipped.
		for (int k=0; k < refTable.size(); k++)
		{
			int id = refTable.get(k);
			if (id == -1)
				continue;
			
			// The target index is the voice's modulation sequence plus k. For example, base 10 and
			// k of 2 give 12, which must stay below 128 for the maps.
			copyVoiceSlot(libraryRoot, destinationRoot, dbVss, 
					sourceMap, targetMap, id, sequence.getModulation().getSequence()+k);
		}
	}

	/**************************************************************************
		performs copy for one sequence, if needed
		
		@param libraryRoot library containing original data
		@param destinationRoot synthesisser
		@param dbSds clipboard collecting sequence entries
		@param sourceMap map of sequences already present at the synth
		@param targetMap copy map for the original
		@param id reference to collect
		@param newIndex collector index
	*/
	static private void copyVoiceSlot(
			AnLibrary libraryRoot, 
			An1xSynthDocument destinationRoot,
			DatabaseSequenceSelection dbSds, 
			int[] sourceMap, 
			int[] targetMap, 
			int id,
			int newIndex)
	{
		// get referenced item from the DB
		SequenceDatabaseEntry s = 
				(SequenceDatabaseEntry)libraryRoot.getSequences().findByIndex(id);
		// An id with no library entry is skipped without any change.
		if (s == null)
			return;
		
		// can some of it be discarded?
		Sequence2 sequence = s.getSequenceData();
		// The index is set before comparing, and it is the key for both maps below.
		sequence.setIndex(newIndex);
		Sequence2 target = (Sequence2)destinationRoot.getSequencesPart().findEqualChild(sequence);
		// A sequence already present on the synth is mapped straight to that slot and not copied.
		if (target != null)
		{
			sourceMap[sequence.getIndex()] = target.getIndex();
			return;
		}
		
		// A sequence needed more than once is added to the selection only once.
		if (dbSds.findEqualChild(sequence) == null)
		{
			dbSds.addChild(s);
		}
		
		targetMap[sequence.getIndex()] = dbSds.indexOf(s);
		
	}
	
	
	
	
	// ************************************************************************
	// S E Q U E N C E   D B ->   C A T E G O R I E S
	// ************************************************************************

	/**
	 * checks to see if a drop is possible when target is a Voice.
	 *
	 * @param destinationRoot    top level mini tree root
	 * @param destinationParent  drop target
	 * @param action             drop action
	 * @return true if the drop is possible
	 */
	static public boolean canDropVoiceEntry(
			An1xSynthDocument destinationRoot, 
			Object destinationParent,
			int action )
	{
		if (action != TransferHandler.COPY)
			return false;
		
		if (Clipboard2.isDraggedItem(destinationRoot))
			return false;
			
		// Only copies onto a voice are accepted, and never a drag that Clipboard2 reports for the
		// destination root itself.
		if ((destinationParent instanceof Voice))
			return true;
		
		return false;
	}

	/**
	 * checks to see if a paste will possible without overflowing
	 * the storage at the target root.
	 *
	 * @param destinationRoot    top level mini tree root
	 * @param destinationParent  drop target
	 * @param action             drop action
	 * @return true if the clipboard contents fit
	 */
	static public boolean fitsVoiceEntry (
			An1xSynthDocument destinationRoot, 
			Object destinationParent,
			int action )
	{
		if (action != TransferHandler.COPY)
			return false;
		
		if (Clipboard2.isDraggedItem(destinationRoot))
			return false;

		if (destinationParent instanceof Voice)
		{
			// The dragged data is assumed to be a voice selection, and the run must end inside the
			// synth's voice list.
			DatabaseVoiceSelection dbVss = (DatabaseVoiceSelection)Clipboard2.getDraggedData();
			
			int target = ((Voice)destinationParent).getIndex();
			if (target + dbVss.getChildCount() >
				destinationRoot.getVoices().getChildCount() )
				return false;
			
			return true;
		}
		
		return false;
	}

	/**
	 * pastes a voice entry and copies the sequences it uses. Verify with
	 * fitsVoiceEntry method that there will be no storage overflow.
	 *
	 * @param action             drop action
	 * @param destinationParent  the dropped entry
	 * @param target             the voice slot to paste into
	 * @param compoundEdit       edit buffer for changes
	 */
	static public void pasteVoiceEntry(int action,
			VoiceEntry destinationParent,
			Voice target,
			CompoundEdit2 compoundEdit)
	{
		BaseNode oldParent = target.getParent();
		An1xSynthDocument destinationRoot = (An1xSynthDocument)target.getOwningRoot();
		AnLibrary libraryRoot = (AnLibrary)destinationParent.getOwningRoot();
				
		PasteSupport.addNodeEdit(action,
				destinationParent, 
				target,
				compoundEdit);
		
		// When the drag came from the destination's own document, sequences are not copied.
		if (Clipboard2.isDraggedItem(oldParent.getOwningRoot()))
			return;
		
		// Only the pasted voice slot is marked for the remap.
		boolean[] droppedLinkMap = newBooleanArray(target.getParent().getChildCount(), false);
		droppedLinkMap[target.getIndex()] = true;

		VoiceEdit.copyVoices(compoundEdit, 
				libraryRoot, 
				destinationRoot, 
				destinationParent, 
				droppedLinkMap);
	}
	

	/**************************************************************************
		pastes a voice group and copies the sequences it uses. Verify with
		fitsVoiceEntry method that there will be no storage overflow.
		
		@param action drop action
		@param destinationParent the dropped selection
		@param target the first voice slot to paste into
		@param compoundEdit edit buffer for changes
	*/
	static public void pasteVoiceGroup(int action,
			DatabaseVoiceSelection destinationParent,
			Voice target,
			CompoundEdit2 compoundEdit)
	{
		AnLibrary libraryRoot = (AnLibrary)destinationParent.getOwningRoot();
		An1xSynthDocument destinationRoot = (An1xSynthDocument)target.getOwningRoot();
				
		PasteSupport.addNodeEdit(action,
				destinationParent, 
				target,
				compoundEdit);
		
		boolean[] droppedLinkMap = newBooleanArray(target.getParent().getChildCount(), false);
		// Marks the consecutive slots the group landed in. fitsVoiceEntry must have passed, or the
		// map index runs past the end.
		for (int i=0; i < destinationParent.getChildCount(); i++)
			droppedLinkMap[target.getIndex() + i] = true;

		VoiceEdit.copyVoices(compoundEdit, 
				libraryRoot, 
				destinationRoot, 
				destinationParent, 
				droppedLinkMap);
	}
	

	
	

	
	
	
	
	// ************************************************************************
	// C O L L E C T   P A T T E R N S   F R O M   S O N G S   IN V O I C E S
	// ************************************************************************

	/**
	 * Collects the voices referenced by the measures of a song into the
	 * library and records their ids.
	 *
	 * @param libraryRoot    library receiving the voices
	 * @param song           the song whose measures are scanned
	 * @param download       table receiving the ids
	 */
	static public void collectPatterns(
			AnLibrary libraryRoot,
			Song song,
			RefTable download)
	{
		// This only runs when the document has songs and a voice bank and copyReferencedObjects is
		// on.
		An1xSynthDocument synthDocument = (An1xSynthDocument)song.getOwningRoot();
		if (!synthDocument.hasSongs())
			return;
		if (! synthDocument.hasVoiceBank())
			return;
		
		if (Settings.copyReferencedObjects == false)
			return;
		
		// pattern numbers 256 to 383 refer to the voice at (number - 256)
		for (int i=0; i < 256; i++)
		{
			SongMeasure measure = song.getMeasure(i);
			
			if ((measure.getPatternIndex() > 255) 
				&& (measure.getPatternIndex() < 384))	// so between 256 and 383
			{
				// Example: pattern 260 refers to voice 4.
				Voice voice = synthDocument.getVoices().getVoice(measure.getPatternIndex()-256);
				VoiceEntry voiceEntry = (VoiceEntry)libraryRoot.getVoices().findEqualChild(voice);
				// A voice not yet in the library is added and flagged as referenced. An
				// unreferenced library copy is refreshed and written back.
				if (voiceEntry == null)
				{	// not in the library yet
					voiceEntry = new VoiceEntry(voice);
					voiceEntry.setReferenced(true);
					libraryRoot.addEntry(libraryRoot.getVoices(), voiceEntry);
				}
				else
					if (! voiceEntry.isReferenced())
					{
						voiceEntry.loadRefs();
						voiceEntry.setReferenced(true);
						libraryRoot.findReferences(voiceEntry);
						libraryRoot.updateEntry(voiceEntry);
	
					}
				
				// download is indexed by measure number, 0 to 255. Measures using other patterns
				// leave their entry untouched.
				download.set(i, voiceEntry.getId());
			}
		}		
	}

	// ************************************************************************
	// M O V E   P A T T E R N S   I N S T E A D   O F    V O I C E S
	// ************************************************************************

	/**
	 * sets up move of the voices used as patterns by songs to the synth.
	 *
	 * @param compoundEdit     edit buffer for changes
	 * @param libraryRoot      library containing original data
	 * @param destinationRoot  synthesisser
	 * @param dropParent       a song entry or a collection of them
	 * @param dropLinkMap      data from past link collection and consideration of user
	 * @return true if instruction was valid and will be executed, false otherwise.
	 */
	static public boolean movePatterns (
			CompoundEdit2 compoundEdit,
			AnLibrary libraryRoot,
			An1xSynthDocument destinationRoot,
			BaseNode dropParent,
			boolean[] dropLinkMap) {
		// Returns false with nothing changed when the copyUserPatternsWithSong setting is off.
		if (Settings.copyUserPatternsWithSong == false)
			return false;

		DatabaseVoiceSelection dbVss = new DatabaseVoiceSelection();
		dbVss.setParent(libraryRoot);

		// The maps are indexed by voice number 0 to 127, which movePatternSlot derives from
		// pattern numbers 256 to 383.
		int[] patternMap = newUnmappedIndexArray(128);
		int[] copyMap = newUnmappedIndexArray(128);

		if (dropParent instanceof SongEntry) {
			SongEntry source = (SongEntry) dropParent;
			movePatternEntry(libraryRoot, destinationRoot, dbVss, source, patternMap, copyMap);
		}
		else // collection of things get dirty
			for (int i=0; i < dropParent.getChildCount(); i++) {
				SongEntry movePatternEntry = (SongEntry) dropParent.getChild(i);
				movePatternEntry(libraryRoot, destinationRoot, dbVss, movePatternEntry, patternMap, copyMap);
			}

		if (dbVss.getChildCount() == 0) {
			// nothing to paste
		} else {
			boolean pasted = false;
			if (true) {
				// paste into the slots found for "Init Ptn" and make a copy map
				int initVoiceIndex = 0;
				int pasteLength = dbVss.getChildCount();
				// The found slot starts the paste run. Null means no place was found, and false is
				// returned.
				Voice initVoiceSlot = (Voice) findUniqueNamedNode(destinationRoot.getVoices(), pasteLength, initVoiceIndex, "Init Ptn");

				if (initVoiceSlot != null) {
					// pasteVoiceGroup also copies the sequences these voices use when that setting
					// is on.
					pasteVoiceGroup(TransferHandler.COPY,
							dbVss,
							initVoiceSlot,
							compoundEdit);

					initVoiceIndex = initVoiceSlot.getIndex();
					// Positions within the selection become voice slots: position 2 pasted from
					// slot 100 maps to 102.
					for (int i=0; i < copyMap.length; i++)
						if (copyMap[i] != -1)
							patternMap[i] = copyMap[i] + initVoiceIndex;
					pasted = true;
				}
			}

			if (! pasted)
				return false;
		}

		// Without songs on the synth there is nothing to remap, yet true is still returned.
		if (destinationRoot.hasSongs()) {
			EditBase compoundEditFollow =
					new RemapSongNotes(
							destinationRoot.getSongs(),
							patternMap,
							"move Patterns",
							dropLinkMap);
			// redo applies the remap now; the compound edit keeps it for undo.
			compoundEditFollow.redo();
			compoundEdit.addEdit(compoundEditFollow);
		}
		return true;
	}

	/**
	 * performs move for one entry, if needed
	 * @param libraryRoot library containing original data
	 * @param destinationRoot  synthesisser
	 * @param dbVss            clipboard collecting voice entries
	 * @param oldSource        the original
	 * @param sourceMap        data from past link collection and consideration of user
	 * @param targetMap        copy map
	 */
	static private void movePatternEntry(
			AnLibrary libraryRoot, 
			An1xSynthDocument destinationRoot,
			DatabaseVoiceSelection dbVss,
			SongEntry oldSource,
			int[] sourceMap,
			int[] targetMap) {
		RefTable refTable = oldSource.getRefTable();
		Song sequence = oldSource.getSong();
		for (int k=0; k < refTable.size(); k++) {
			int id = refTable.get(k);
			if (id == -1)
				continue;

			// k is the measure number, and that measure's pattern number becomes the new index.
			movePatternSlot(libraryRoot, destinationRoot, dbVss,
					sourceMap, targetMap, id, sequence.getMeasure(k).getPatternIndex());
		}
	}

	/**
	 * performs move for one pattern, if needed
	 * @param libraryRoot library containing original data
	 * @param destinationRoot  synthesisser
	 * @param dbVss            clipboard collecting voice entries
	 * @param sourceMap        map of voices already present at the synth
	 * @param targetMap        copy map for the original
	 * @param id               reference to collect
	 * @param newIndex         collector index
	 */
	static private void movePatternSlot(
			AnLibrary libraryRoot, 
			An1xSynthDocument destinationRoot,
			DatabaseVoiceSelection dbVss, 
			int[] sourceMap, 
			int[] targetMap, 
			int id,
			int newIndex)
	{
		// get referenced item from the DB
		VoiceEntry v =  (VoiceEntry) libraryRoot.getVoices().findByIndex(id);
		if (v == null)
			return;
		
		// can some of it be discarded?
		Voice voice = v.getVoice();
		// Pattern numbers are offset by 256 from voice slots, so pattern 260 gives voice 4. The
		// index is set before comparing.
		voice.setIndex(newIndex-256);
		Voice target = (Voice) destinationRoot.getVoices().findEqualChild(voice);
		// A voice already on the synth is mapped to its slot and not copied.
		if (target != null) {
			sourceMap[voice.getIndex()] = target.getIndex();
			return;
		}

		if (dbVss.findEqualChild(voice) == null) {
			dbVss.addChild(v);
		}

		// The position in the selection is looked up by the entry's name.
		targetMap[voice.getIndex()] = 
			dbVss.indexOfName(v.getText());
	}

}
