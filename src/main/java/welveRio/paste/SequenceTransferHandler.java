/*
 * Imports dragged rhythm data into a rhythm track, a single rhythm step or a pattern sequence, as
 * one undoable edit per drop. Each method records the target with Clipboard2 before reading
 * anything, uses the Transferable only to test flavors, and takes the dragged object from
 * Clipboard2.getDraggedData(). A matching payload is applied by addNodeEdit inside a fresh
 * CompoundEdit2, which is ended before it is posted to the UndoableEditSupport, so undo treats the
 * whole paste as one step. A drop with no matching flavor posts nothing.
 */
package welveRio.paste;

import welveRio.An1xSynthDocument;
import welveRio.selection.An200PatternRhythmTrackSelection;
import welveRio.selection.An200PatternRhythmTrackStepSelection;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import pattern.model.PatternSequence;
import pattern.model.RhythmTrack;
import pattern.model.RhythmTrackStep;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

public final class SequenceTransferHandler extends PasteSupport {

    public static void importEvents(final An1xSynthDocument synth, 
            final int undoName, 
            final Transferable trn, 
            final RhythmTrack l, 
            final UndoableEditSupport undo) {

        RhythmTrack							r;
        CompoundEdit2						compoundEdit;
        An200PatternRhythmTrackSelection	t;
        String								editName;
    	
    	Clipboard2.setPasteTarget(l, synth);
        editName = getEditName(undoName);
        
        // The single-track flavor is tested first, so it wins when both flavors are offered.
        if(trn.isDataFlavorSupported(RhythmTrack.flavor)){
            compoundEdit = new CompoundEdit2(editName);
            r = (RhythmTrack) Clipboard2.getDraggedData();
            addNodeEdit(undoName, r, l, compoundEdit);
            compoundEdit.end();
            undo.postEdit(compoundEdit);
        } else if (trn.isDataFlavorSupported(An200PatternRhythmTrackSelection.flavor)) {
			
			// A selection of several tracks gets the edit name with "s" appended, so its undo
			// entry reads as plural.
			compoundEdit = new CompoundEdit2(editName + "s");
			
			t = (An200PatternRhythmTrackSelection) Clipboard2.getDraggedData();
			
			addNodeEdit(undoName, t, l, compoundEdit);
			
			compoundEdit.end();
			undo.postEdit(compoundEdit);
		}    
    }

    public static void importLoops(final An1xSynthDocument synth, 
            final int undoName, 
            final Transferable trn, 
            final RhythmTrackStep l, 
            final UndoableEditSupport undo) {

        RhythmTrackStep							r;
        CompoundEdit2							compoundEdit;
        An200PatternRhythmTrackStepSelection	t;
        String									editName;
    	
    	Clipboard2.setPasteTarget(l, synth);
        editName = getEditName(undoName);
        
        // This has the same shape as importEvents one level down: a single step first, else a step
        // selection.
        if(trn.isDataFlavorSupported(RhythmTrackStep.flavor)){
            compoundEdit = new CompoundEdit2(editName);
            r = (RhythmTrackStep) Clipboard2.getDraggedData();
            addNodeEdit(undoName, r, l, compoundEdit);
            compoundEdit.end();
            undo.postEdit(compoundEdit);
        } else if (trn.isDataFlavorSupported(An200PatternRhythmTrackStepSelection.flavor)) {
			
			compoundEdit = new CompoundEdit2(editName + "s");
			
			t = (An200PatternRhythmTrackStepSelection) Clipboard2.getDraggedData();
			
			addNodeEdit(undoName, t, l, compoundEdit);
			
			compoundEdit.end();
			undo.postEdit(compoundEdit);
		}    
    }

    public static void importTracks(final An1xSynthDocument synth, 
            final int undoName, 
            final Transferable trn, 
            final PatternSequence l, 
            final UndoableEditSupport undo) {

        PatternSequence				r;
        CompoundEdit2				compoundEdit;
        String						editName;
    	
    	Clipboard2.setPasteTarget(l, synth);
        editName = getEditName(undoName);
        
        // Only whole sequences are accepted here; no selection flavor is checked for this target.
        if(trn.isDataFlavorSupported(PatternSequence.flavor)){
            compoundEdit = new CompoundEdit2(editName);
            r = (PatternSequence) Clipboard2.getDraggedData();
            addNodeEdit(undoName, r, l, compoundEdit);
            compoundEdit.end();
            undo.postEdit(compoundEdit);
        } 
    }
}
