/*
 * Turns dragged scene data into undoable edits on a voice scene or a scene collection. Each import
 * method first records the target with Clipboard2 and uses the Transferable only to test flavors;
 * the dragged object itself comes from Clipboard2.getDraggedData(). A matching payload is applied
 * by addNodeEdit inside one CompoundEdit2, which is ended and then posted to the caller's
 * UndoableEditSupport. transferChord runs the same node edit without ending or posting it, so
 * PatternTransferHandler can add it to its own compound edit.
 */
package welveRio.paste;

import welveRio.An1xSynthDocument;
import welveRio.selection.An200VoiceSceneSelection;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import pattern.model.SceneCollection;
import pattern.model.VoiceScene;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

public final class EventTransferHandler extends PasteSupport {

    public static void importNotes(final An1xSynthDocument synth, 
            final int undoName, 
            final Transferable trn, 
            final VoiceScene l, 
            final UndoableEditSupport undo) {

        VoiceScene					r;
        CompoundEdit2				compoundEdit;
        An200VoiceSceneSelection	t;
        String						editName;
    	
    	Clipboard2.setPasteTarget(l, synth);
        editName = getEditName(undoName);
        
        // A single scene is tested before a scene selection, so it wins when both flavors are
        // offered; a drop with neither flavor posts no edit.
        if(trn.isDataFlavorSupported(VoiceScene.flavor)){
            compoundEdit = new CompoundEdit2(editName);
            r = (VoiceScene) Clipboard2.getDraggedData();
            addNodeEdit(undoName, r, l, compoundEdit);
            compoundEdit.end();
            undo.postEdit(compoundEdit);
        } else if (trn.isDataFlavorSupported(An200VoiceSceneSelection.flavor)) {
			
			// A multi-scene selection gets the base edit name with "s" appended, so its undo entry
			// reads as plural.
			compoundEdit = new CompoundEdit2(editName + "s");
			
			t = (An200VoiceSceneSelection) Clipboard2.getDraggedData();
			
			addNodeEdit(undoName, t, l, compoundEdit);
			
			compoundEdit.end();
			undo.postEdit(compoundEdit);
		}    
    }

    public static void importChords(final An1xSynthDocument synth, 
            final int undoName, 
            final Transferable trn, 
            final SceneCollection l, 
            final UndoableEditSupport undo) {

        SceneCollection				r;
        CompoundEdit2				compoundEdit;
        String						editName;
    	
    	Clipboard2.setPasteTarget(l, synth);
        editName = getEditName(undoName);
        
        if(trn.isDataFlavorSupported(SceneCollection.flavor)){
            compoundEdit = new CompoundEdit2(editName);
            r = (SceneCollection) Clipboard2.getDraggedData();
            addNodeEdit(undoName, r, l, compoundEdit);
            compoundEdit.end();
            undo.postEdit(compoundEdit);
        } 
    }

    public static void transferChord(
    		final int undoName, 
    		final SceneCollection r, final SceneCollection l, 
    		final CompoundEdit2 compoundEdit) {
    	
    	// The caller owns compoundEdit and is responsible for ending and posting it.
    	addNodeEdit(undoName, r, l, compoundEdit);
    }
}
