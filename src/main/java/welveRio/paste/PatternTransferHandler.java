/*
 * Applies drops and pastes onto the voices and voice collections of a synth document, and keeps
 * song pattern references in step with any reordering. importTransferable applies only the first
 * supported flavor, collecting its edits in one CompoundEdit2 that is posted only when
 * significant; the canDrop methods decide beforehand whether a drag may land. Voice moves go
 * through moveSequenceNodes and moveIntoGroup. These convert voices whose version differs from the
 * destination's, then either remap song notes within the same document through addMoveEdit or pass
 * flags to PasteVoices across documents. The add*Edit and copyPattern* helpers build
 * RemapSongNotes edits, apply them at once with redo() and append them to the caller's compound
 * edit.
 */
package welveRio.paste;

import welveRio.An1xSynthDocument;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200SongMeasureSelection;
import welveRio.selection.An200SongSelection;
import welveRio.selection.DatabaseVoiceSelection;
import common.ChildWindow;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.Settings;
import app.database.VoiceEdit;
import app.database.VoiceEntry;
import app.edit.RemapSongNotes;
import an1x.patch.Arpeggiator;
import an1x.patch.DelayEffect;
import an1x.patch.Effects;
import an1x.patch.EqEffect;
import an1x.patch.FreeEg;
import an1x.patch.ReverbUnit;
import an1x.patch.Scene;
import an1x.patch.VariationEffect;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;
import pattern.model.SceneCollection;
import app.song.Song;
import app.song.SongCollection;
import app.song.SongMeasure;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

public class PatternTransferHandler extends PasteSupport {

    public static void importTransferable(final ChildWindow w, 
            final An1xSynthDocument doc, final int style, 
            final Transferable trn, final Voice d, final UndoableEditSupport undo) {
        
    	Clipboard2.setPasteTarget(d, doc);
    	
        CompoundEdit2	edit2;
        String			editName;
        Voice			v;
        
        editName = getEditName(style);
        // Flavors are tested in order and only the first match is applied: a single voice before a
        // voice selection, and a whole scene collection before a single scene.
        edit2 = new CompoundEdit2(editName, true);
        
        if (trn.isDataFlavorSupported(Voice.FLAVOR)) {
        	v = (Voice) Clipboard2.getDraggedData();
        	// Overwriting voices asks the user first; declining adds no edit.
        	if (confirmOverwrite(w, doc.getVoices(), v))
        		moveSequenceNodes(style, v, d, edit2);
        } else if(trn.isDataFlavorSupported(an1x.patch.SceneCollection.flavor)){
            PasteSelections.applySceneCollection(style, (an1x.patch.SceneCollection) Clipboard2.getDraggedData(), d.getPartGroup(), edit2);
        } else if(trn.isDataFlavorSupported(Scene.flavor)){
            // A single scene always lands on scene 0 of the destination's part group.
            PasteSelections.applyScene(style, (Scene) Clipboard2.getDraggedData(), d.getPartGroup().getScene(0), edit2);
        } else if (trn.isDataFlavorSupported(An1xVoiceSelection.flavor)) {
            An1xVoiceSelection	g;
            
            g = (An1xVoiceSelection) Clipboard2.getDraggedData();
            if (confirmOverwrite(w, doc.getVoices(), g))
            	moveIntoGroup(style, g, d, edit2);
        }else if (trn.isDataFlavorSupported(SceneCollection.flavor)) {
			// Pattern scene collections reuse the EventTransferHandler node edit so they join
			// edit2 instead of posting their own.
			EventTransferHandler.transferChord(style, (SceneCollection) Clipboard2.getDraggedData(), d.getPatterns(), edit2);
		} else if(trn.isDataFlavorSupported(Effects.FLAVOR)){
            addNodeEdit(style, (Effects) Clipboard2.getDraggedData(), d.getEffects(), edit2);
        } else if (trn.isDataFlavorSupported(ReverbUnit.flavor)) {
            // Each effect unit replaces the matching sub-node of the destination's effects, so the
            // flavor, not the drop position, picks the target.
            addNodeEdit(style, (ReverbUnit) Clipboard2.getDraggedData(), d.getEffects().getController(), edit2);
	    } else if (trn.isDataFlavorSupported(VariationEffect.FLAVOR)) {
	    	addNodeEdit(style, (VariationEffect) Clipboard2.getDraggedData(), d.getEffects().getModulator(), edit2);
	    } else if (trn.isDataFlavorSupported(DelayEffect.FLAVOR)) {
	        addNodeEdit(style, (DelayEffect) Clipboard2.getDraggedData(), d.getEffects().getDelay(), edit2);
	    } else if (trn.isDataFlavorSupported(EqEffect.FLAVOR)) {
	        addNodeEdit(style, (EqEffect) Clipboard2.getDraggedData(), d.getEffects().getEq(), edit2);
	    } else if (trn.isDataFlavorSupported(Arpeggiator.FLAVOR)) {
	        addNodeEdit(style, (Arpeggiator) Clipboard2.getDraggedData(), d.getModulation(), edit2);
	    } else if (trn.isDataFlavorSupported(Sequence2.flavor)) {
	        addNodeEdit(style, (Sequence2) Clipboard2.getDraggedData(), d.getSequencer(), edit2);
	    } else if (trn.isDataFlavorSupported(FreeEg.FLAVOR)) {
	        addNodeEdit(style, (FreeEg) Clipboard2.getDraggedData(), d.getControls(), edit2);
	    } else if (trn.isDataFlavorSupported(VoiceEntry.flavor)) {
	    	VoiceEntry v2;
	    	v2 = (VoiceEntry) Clipboard2.getDraggedData();
	    	if (confirmOverwrite(w, doc.getVoices(), v2))
	    		VoiceEdit.pasteVoiceEntry(style, v2, d, edit2);
	    } else if (trn.isDataFlavorSupported(DatabaseVoiceSelection.flavor)) {
	        DatabaseVoiceSelection	g2;
	        
	        g2 = (DatabaseVoiceSelection) Clipboard2.getDraggedData();
	        if (confirmOverwrite(w, doc.getVoices(), g2))
	        	VoiceEdit.pasteVoiceGroup(style, g2, d, edit2);
	    }
        
        // A drop that was declined or matched no flavor adds nothing to edit2; the edit is posted
        // only when isSignificant reports true.
        if (edit2.isSignificant()) {
        	edit2.end();
        	undo.postEdit(edit2);
        }
    }
    
	public static void importSelection(final An1xSynthDocument doc, 
			final int style, final Transferable trn, final VoiceCollection coll, 
			final UndoableEditSupport undo) {
		
		CompoundEdit2	edit;
		String			editName;
		
		Clipboard2.setPasteTarget(coll, doc);
		
		editName = getEditName(style);
		// Only a whole voice collection is accepted, and it replaces the document's voice list
		// through moveSequenceLists.
		if (trn.isDataFlavorSupported(VoiceCollection.FLAVOR)) {
			edit = new CompoundEdit2(editName);
			
			moveSequenceLists(style, (VoiceCollection) Clipboard2.getDraggedData(), doc.getVoices(), edit);
			
			edit.end();
			undo.postEdit(edit);
		}
	}
	
	public static boolean canDropOnto(final An1xSynthDocument doc, final Object node) {
		An1xSynthDocument dropTarget;
		
		// A document cannot be dropped onto itself.
		if (Clipboard2.isDraggedItem(doc))
			return false;
		
		if (node instanceof An1xSynthDocument) {
			// The dragged item is read as the source document, and a drop is allowed only when
			// both hold the same number of voices, for example 128 onto 128, because
			// moveSequenceLists pairs voice i with voice i.
			dropTarget = (An1xSynthDocument) Clipboard2.getDraggedItem(); 
			if (dropTarget.getVoices().getChildCount() == ((An1xSynthDocument) node).getVoices().getChildCount())
				return true;
			return false;
		}
		
		if (node instanceof VoiceCollection) {
			dropTarget = (An1xSynthDocument) Clipboard2.getDraggedItem();
			if (dropTarget.getVoices().getChildCount() == ((VoiceCollection) node).getChildCount())
				return true;
		}
		
		return false;
	}
	
	public static boolean canDropAt(final An1xSynthDocument doc, 
			final Object node, final int dropAction) {
		An1xVoiceSelection	selection;
    	int					i;
    	
    	if (node instanceof Voice) {
    		// The dragged data must be an An1xVoiceSelection; i is the first destination slot, and
    		// the selection would fill i through i + count - 1.
    		selection = (An1xVoiceSelection) Clipboard2.getDraggedData();
    		i = ((Voice) node).getIndex();
		    if (Clipboard2.isDraggedItem(doc)) {
		    	// Within one document a drop inside the dragged range is refused. dropAction 2 is
		    	// then accepted without the overlap test; otherwise a target before the range
		    	// whose span reaches into it is refused. Example: selection 3..5 of 3 voices, i=1
		    	// gives 4 > 3 and is refused, while i=0 gives 3 > 3, false, and is allowed.
		    	if (i >= selection.getFirstChildIndex() && 
		    			i <= selection.getLastChildIndex())
		    		return false;
	    		if (dropAction == 2)
	    			return true;
		    	if (i < selection.getFirstChildIndex() &&
		    			(i + selection.getChildCount()) > selection.getFirstChildIndex())
	    			return false; 
		    }
	    	// The selection must end inside the voice list: with 128 voices, i=126 and 3 voices
	    	// gives 129 > 128, so the drop is refused.
	    	if ((i + selection.getChildCount()) > doc.getVoices().getChildCount())
	    		return false;
	    	return true;
	    }
	    
	    return false;
	}

    public static boolean canDropInsertion(final An1xSynthDocument doc, 
    		final Object node, final int dropAction) {
    	
		if (node instanceof Voice) {
			// Within one document a voice may be inserted anywhere except onto the dragged voice
			// itself, compared by identity.
			if (Clipboard2.isDraggedItem(doc))
				return node != Clipboard2.getDraggedData();
			return true;
		}
		
		if (node instanceof SongMeasure) {
			// Song measures accept an insertion only when dropAction is 1.
			if (dropAction == 1)
				return true;
			return false;
		}
		
		return false;
    }

	public static void moveSequenceNodes(final int style, 
			final Voice v, final Voice d, final CompoundEdit2 coll) {
		
		BaseNode			parent;
		BaseNode[] 			orig;
		An1xSynthDocument	doc;
		
		parent = d.getParent();
		// orig keeps the sibling order from before the edit, so addMoveEdit can compare it with
		// the order afterwards.
		orig = d.getParent().getChildArray();
		doc = (An1xSynthDocument) v.getOwningRoot();
		
		// When versions match, the voice is added as is. Otherwise it is first converted to the
		// destination's version: 0 uses copy(), 1 uses asVoice(), and any other value uses
		// asPattern().
		if (!isSubtreeMove(v, d))
			addNodeEdit(style, v, d, coll);
		else if (d.getVersion() == 0)
			addNodeEdit(style, v.copy(), d, coll);
		else if (d.getVersion() == 1)
			addNodeEdit(style, v.asVoice(), d, coll);
		else
			addNodeEdit(style, v.asPattern(), d, coll);
			
        // the parent is taken before the edit, which may replace the destination node
        if (Clipboard2.isDraggedItem(parent.getOwningRoot())) {
        	// Within the same document song notes are remapped only when style is 2.
        	if (style == 2)
        		addMoveEdit((An1xSynthDocument) d.getOwningRoot(), 
        				coll, orig, d.getParent().getChildArray());
        } else {
        	// Across documents only the destination slot is flagged, for example index 7 of 128,
        	// before PasteVoices.copyVoices runs with both documents.
        	boolean[] moved = newBooleanArray(d.getParent().getChildCount(), false);
        	moved[d.getIndex()] = true;
        	PasteVoices.copyVoices(coll, doc, (An1xSynthDocument) d.getOwningRoot(),
        		v, moved);
        }
	}
	
	public static void moveSequenceLists(final int style, 
			final VoiceCollection v, final VoiceCollection d, 
			final CompoundEdit2 coll) {
		
    	int				i;
    	An1xSynthDocument	doc;
    	boolean[]		moved;
    	
    	doc = (An1xSynthDocument) v.getOwningRoot();
    	// Version compatibility is judged from voice 0 of each collection alone.
    	if (!isSubtreeMove(v.getVoice(0), d.getVoice(0))) {
			addNodeEdit(style, v, d, coll);
			// Replacing the whole list marks every destination slot as moved.
			moved = newBooleanArray(d.getChildCount(), true);
			PasteVoices.copyVoices(coll, doc, (An1xSynthDocument) d.getOwningRoot(),
				v, moved);
    	} else if (d.getVoice(0).getVersion() == 0) {
        	// Converted voices are placed in pairs, voice i onto destination voice i, so d must
        	// hold at least as many voices as v; canDropOnto admits only equal counts.
        	for (i = 0; i < v.getChildCount(); i++)
        		moveSequenceNodes(style, v.getVoice(i).copy(), d.getVoice(i), coll);
        } else if (d.getVoice(0).getVersion() == 1) {
        	for (i = 0; i < v.getChildCount(); i++)
        		moveSequenceNodes(style, v.getVoice(i).asVoice(), d.getVoice(i), coll);
        } else {
        	for (i = 0; i < v.getChildCount(); i++)
        		moveSequenceNodes(style, v.getVoice(i).asPattern(), d.getVoice(i), coll);
        }
	}
	
	private static void moveIntoGroup(final int style, 
			final An1xVoiceSelection g, final Voice dest, 
			final CompoundEdit2 edit) {

		int				i;
		boolean[]		moved;
		An1xSynthDocument	doc;
		Voice			v1, v2;
		BaseNode[]		orig;
		
		// orig is captured before any edit so that a move within the document can be remapped
		// against the new order.
		doc = (An1xSynthDocument) g.getOwningRoot();
		orig = dest.getParent().getChildArray();
		
		// Only the first selected voice decides whether conversion is needed.
		if (!isSubtreeMove((Voice) g.getChild(0), dest)) {
			addNodeEdit(style, g, dest, edit);
			
	        if (!Clipboard2.isDraggedItem(dest.getOwningRoot())) {
	        	moved = newBooleanArray(dest.getParent().getChildCount(), false);
	        	// The flags cover the consecutive slots the group lands on: dest index 10 with 3
	        	// voices marks 10, 11 and 12. canDropAt keeps the last of these inside the list.
	        	for (i = 0; i < g.getChildCount(); i++)
	        		moved[dest.getIndex() + i] = true;
	        	PasteVoices.copyVoices(edit, doc, 
	        		(An1xSynthDocument) dest.getOwningRoot(), g, moved);
	        } else if (style == 2)
        		addMoveEdit((An1xSynthDocument) dest.getOwningRoot(), 
        				edit, orig, dest.getParent().getChildArray());
		
			return;
		}
		
		// In the conversion path each selected voice goes to the next sibling in turn, so
		// g.getChildCount() voices are needed from dest onward.
		v2 = dest;
		if (dest.getVersion() == 0) {
	        for (i = 0; i < g.getChildCount(); i++) {
	        	v1 = (Voice) g.getChild(i);
	        	moveSequenceNodes(style, v1.copy(), v2, edit);
	        	v2 = (Voice) v2.getNextSibling();
	        }
		} else if (v2.getVersion() == 1) {
	        for (i = 0; i < g.getChildCount(); i++) {
	        	v1 = (Voice) g.getChild(i);
	        	moveSequenceNodes(style, v1.asVoice(), v2, edit);
	        	v2 = (Voice) v2.getNextSibling();
	        }
		} else {
	        for (i = 0; i < g.getChildCount(); i++) {
	        	v1 = (Voice) g.getChild(i);
	        	moveSequenceNodes(style, v1.asPattern(), v2, edit);
	        	v2 = (Voice) v2.getNextSibling();
	        }
		}
	}
	
	// true when source and destination voices differ in version
	private static boolean isSubtreeMove(final Voice v, final Voice d) {
		
		// A version outside 0 to 2 on either side reaches the final return false and is treated as
		// matching.
		switch (v.getVersion()) {
		case 0:
			switch (d.getVersion()) {
			case 0:
				return false;
			case 1:
				return true;
			case 2:
				return true;
			}
			break;
			
		case 1:
			switch (d.getVersion()) {
			case 0:
				return true;
			case 1:
				return false;
			case 2:
				return true;
			}
			break;

		case 2:
			switch (d.getVersion()) {
			case 0:
				return true;
			case 1:
				return true;
			case 2:
				return false;
			}
			break;
		}
		
		return false;
	}
	
	private static void addMoveEdit(final An1xSynthDocument synth, 
	        final CompoundEdit2 coll, final BaseNode[] orig, final BaseNode[] copy) {

        EditBase			edit;
        int[]				remap;
		
		// With the setting off, or with no songs, song notes keep their old pattern indices.
		if (!Settings.updateUserSongsAfterPatternMove)
			return;
		if (synth.hasSongs()) {
		    // remap comes from where the same nodes sit in orig and copy; redo() applies it now,
		    // and coll only records it for later undo and redo.
		    remap = mapIndices(orig, copy);
	        edit = new RemapSongNotes(synth.getSongs(), remap, "move Patterns");
    	    edit.redo(); 
    	    coll.addEdit(edit);
		}
	}
	
	public static void addDeleteEdit(final An1xSynthDocument synth, 
	        final CompoundEdit2 coll, final int[] index) {

        int 				length;
        EditBase			edit;
        int[]				remap;
        int					i, j, shift;
        boolean[]			deleted;
        
		if (!Settings.updateUserSongsAfterPatternMove)
			return;
		if (synth.hasSongs()) {
			length = synth.getVoices().getChildCount();
			remap = new int[length];
			// index must be non-empty and ascending. A kept voice shifts down by the number of
			// deleted voices before it, and a deleted one maps to -1. Example: 6 voices with index
			// {1,3} gives {0,-1,1,-1,2,3}.
			shift = 1;
			for (i = 0; i < index[0]; i++)
				remap[i] = i;
			for (i = 0; i < index.length - 1; i++) {
				remap[index[i]] = -1;
				for (j = index[i] + 1; j < index[i + 1]; j++)
					remap[j] = j - shift;
				shift++;
			}
			remap[index[index.length - 1]] = -1;
			for (i = index[index.length - 1] + 1; i < length; i++)
				remap[i] = i - shift;
			
			// Every song is flagged, so the remap applies to all of them.
			deleted = newBooleanArray(synth.getSongs().getChildCount(), true);
	        edit = new RemapSongNotes(synth.getSongs(), remap, "delete Pattern", deleted);
	        edit.redo(); 
    	    coll.addEdit(edit);
		}
	}
	
	public static void addInsertEdit(final An1xSynthDocument synth, 
	        final CompoundEdit coll, final BaseNode[] orig, final BaseNode[] copy) {

        int 				length;
        EditBase			edit;
        int[]				remap;
        int					i, j;
        boolean				found;
        
		if (!Settings.updateUserSongsAfterPatternMove)
			return;
		if (synth.hasSongs()) {
			length = synth.getVoices().getChildCount();
			remap = new int[length];
			// Each original node is searched for only from its own index forward. Example: orig
			// [A,B,C] and copy [A,X,B] give {0,2,-1}, because C has been pushed past the end.
			for (i = 0; i < length; i++) {
				found = false;
				for (j = i; j < length; j++) {
					if (orig[i] == copy[j]) {
						found = true;
						break;
					}
				}
				if (found)
					remap[i] = j;
				else
					remap[i] = -1;
			}
				
	        edit = new RemapSongNotes(synth.getSongs(), remap, "insert Pattern");
    	    edit.redo(); 
    	    coll.addEdit(edit);
		}
	}
	
	public static void addSortEdit(final An1xSynthDocument synth, 
	        final BaseNode[] o, final BaseNode[] n, final CompoundEdit coll) {

        EditBase			edit;
        int[]				remap;
        int					i, j;
        
		if (!Settings.updateUserSongsAfterPatternMove)
			return;
		if (synth.hasSongs()) {
		    remap = new int[o.length];
			// n must hold the same nodes as o, compared by identity; remap[i] is the new index of
			// old voice i, found by a full scan of n.
			for (i = 0; i < o.length; i++)
				for (j = 0; j < o.length; j++)
					if (o[i] == n[j])
						remap[i] = j;
				
	        edit = new RemapSongNotes(synth.getSongs(), remap, "sort Patterns");
    	    edit.redo(); 
    	    coll.addEdit(edit);
		}
	}
	
	/*
	 * Patterns referenced by pasted songs are matched by name in the destination;
	 * missing ones are pasted over a run of "Init Ptn" voices and the song notes
	 * are remapped.
	 */
	
	public static boolean copyPatterns(final CompoundEdit2 edit, 
			final An1xSynthDocument src, final An1xSynthDocument dest, 
			final BaseNode topNode, final boolean[] moved) {

		int						i;
		An1xVoiceSelection	copied;
		boolean					moveOnCut;
		int[] 					mapped;
		int[]					orig;
		
		assert (topNode instanceof SongMeasure || 
				topNode instanceof An200SongMeasureSelection ||
				topNode instanceof Song);
		
		// With the setting off nothing is copied, and false tells the caller that no pattern
		// handling took place.
		if (!Settings.copyUserPatternsWithSong)
			return false;
		
		copied = new An1xVoiceSelection(src.getVoices());
		// Both arrays span the 128 voice slots reachable through pattern numbers 256..383 and are
		// indexed by source voice index.
		mapped = newUnmappedIndexArray(128);
		orig = newUnmappedIndexArray(128);

    	// A single measure is mapped directly; otherwise each child of topNode is taken to be a
    	// SongMeasure.
    	if (topNode instanceof SongMeasure)
    		mapPattern(src, dest, copied, (SongMeasure) topNode, mapped, orig);
    	else for (i = 0; i < topNode.getChildCount(); i++)
    		mapPattern(src, dest, copied, (SongMeasure) topNode.getChild(i), mapped, orig);
		
    	// When every referenced voice already exists by name in dest, nothing is inserted and only
    	// the relocation remains.
    	if (copied.getChildCount() == 0)
    		moveOnCut = true;
    	else
    		moveOnCut = insertCopiedPatterns(edit, dest, copied, mapped, orig);
		// If no free "Init Ptn" run is found, false is returned and no relocation edit is added.
		if (!moveOnCut)
			return false;
    	
    	// Relocation comes last, after mapped has been filled in with the positions of the
    	// inserted voices.
    	addRelocateEdit(edit, dest, mapped, moved);
    	
		return true;
	}
	
	public static boolean copyPatternBlock(final CompoundEdit2 edit, 
			final An1xSynthDocument src, final An1xSynthDocument dest, 
			final BaseNode topNode, final boolean[] moved) {
		
		int						i;
		An1xVoiceSelection	copied;
		boolean					moveOnCut;
		int[] 					mapped;
		int[]					orig;
		
		assert (topNode instanceof Song || 
				topNode instanceof An200SongSelection ||
				topNode instanceof SongCollection);
		
		if (!Settings.copyUserPatternsWithSong)
			return false;
		
		copied = new An1xVoiceSelection(src.getVoices());
		mapped = newUnmappedIndexArray(128);
		orig = newUnmappedIndexArray(128);

    	// A single song is mapped directly; otherwise each child is taken to be a Song, and all of
    	// its measures are mapped.
    	if (topNode instanceof Song)
    		mapPatterns(src, dest, copied, (Song) topNode, mapped, orig);
    	else for (i = 0; i < topNode.getChildCount(); i++)
    		mapPatterns(src, dest, copied, (Song) topNode.getChild(i), mapped, orig);
		
    	if (copied.getChildCount() == 0)
    		moveOnCut = true;
    	else
    		moveOnCut = insertCopiedPatterns(edit, dest, copied, mapped, orig);
		if (!moveOnCut)
			return false;
    	
    	addRelocateEdit(edit, dest, mapped, moved);
    	
		return true;
	}
	
	private static void addRelocateEdit(final CompoundEdit2 edit, 
			final An1xSynthDocument dest, final int[] mapped, final boolean[] moved) {
		
    	EditBase			move2; 

		if (dest.hasSongs()) {
			// mapped serves as the remap, and moved is passed through unchanged.
			move2 = new RemapSongNotes(dest.getSongs(), mapped, "move Patterns", moved);
			move2.redo();
			edit.addEdit(move2);
		}		
	}
	
	private static boolean insertCopiedPatterns(final CompoundEdit2 edit, 
			final An1xSynthDocument dest, final An1xVoiceSelection g, 
			final int[] dest2orig, final int[] orig2dest) {

		Voice	init;
		int			i;
		
		init = (Voice) findUniqueNamedNode(dest.getVoices(), g.getChildCount(), 
				0, "Init Ptn");
		if (init == null)
			return false;
		
		// Style 1 is passed, so moveIntoGroup adds no move remap here; the mapping is completed
		// below instead.
		moveIntoGroup(1, g, init, edit);
		
		// Copied voice k lands at init's index + k: with orig[40]=1 and init at 100, mapped[40]
		// becomes 101.
		for (i = 0; i < orig2dest.length; i++)
			if (orig2dest[i] != -1)
				dest2orig[i] = orig2dest[i] + init.getIndex();
		
		return true;
	}
	
	private static void mapPattern(final An1xSynthDocument src, 
			final An1xSynthDocument dest, final An1xVoiceSelection copied, 
			final SongMeasure note, final int[] mapped, final int[] orig) {
		
		Voice	v, mapped2;
		
		if (note instanceof SongMeasure) {
        	v = null;
        	// pattern numbers 256..383 refer to the document's voices
        	if (note.getPatternIndex() > 255 && note.getPatternIndex() < 384)
        		v = src.getVoices().getVoice(note.getPatternIndex() - 256);
	    } else
	    	return;
    	if (v == null)
    		return;
		
    	// A voice with the same name in dest is reused, and its index becomes the mapping.
    	mapped2 = (Voice) dest.getVoices().findChild(v.getText());
    	if (mapped2 != null) { 
    		mapped[v.getIndex()] = mapped2.getIndex();
    		return;
    	}
    	
    	// Each name is added to copied only once, so several measures using one voice share a
    	// single copied slot.
    	if (copied.findVoice(v.getText()) == null)
    		copied.addChild(v);
    	orig[v.getIndex()] = copied.indexOfName(v.getText());
	}
	
	private static void mapPatterns(final An1xSynthDocument src, 
			final An1xSynthDocument dest, final An1xVoiceSelection copied, 
			final Song block, final int[] mapped, final int[] orig) {
		
		int			i;
		
		// All measures of the song are mapped in order and share the same copied selection and
		// arrays.
		for (i = 0; i < block.getChildCount(); i++)
			mapPattern(src, dest, copied, block.getMeasure(i), mapped, orig);
	}
}
