/*
 * Pastes free EG nodes and free EG tracks onto a target node as one undoable step. Each method
 * records the target, checks which flavor the Transferable offers, and casts Clipboard2's dragged
 * data to the matching type. It then lets addNodeEdit fill a new compound edit, and ends and posts
 * that edit. When no supported flavor is offered, no edit is created or posted.
 */
package welveRio.paste;

import an1x.patch.FreeEg;
import an1x.patch.FreeEgTrack;
import welveRio.An1xSynthDocument;
import welveRio.selection.FreeEgTrackSelection;
import common.Clipboard2;
import common.edit.CompoundEdit2;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

/**
 * Paste handling for free EG nodes and free EG track nodes.
 */

public final class PasteItems extends PasteSupport {

    public static void pasteFreeEg(An1xSynthDocument doc, int primary, Transferable t,
            FreeEg item, UndoableEditSupport undoSupport) {
        // The target is recorded before the flavor check, so it stays set even when nothing is
        // pasted.
        Clipboard2.setPasteTarget(item, doc);
        String editName = getEditName(primary);
        if (t.isDataFlavorSupported(FreeEg.FLAVOR)) {
            CompoundEdit2 edit = new CompoundEdit2(editName);
            // The Transferable only selects the flavor; the object itself comes from Clipboard2,
            // so the cast fails unless that data has the type the flavor implies.
            FreeEg source = (FreeEg) Clipboard2.getDraggedData();
            addNodeEdit(primary, source, item, edit);
            edit.end();	// nothing further to add
            undoSupport.postEdit(edit);
        }
    }

    public static void pasteFreeEgTrack(An1xSynthDocument doc, int primary, Transferable t,
            FreeEgTrack item, UndoableEditSupport undoSupport) {
        Clipboard2.setPasteTarget(item, doc);
        String editName = getEditName(primary);
        if (t.isDataFlavorSupported(FreeEgTrack.FLAVOR)) {
            CompoundEdit2 edit = new CompoundEdit2(editName);
            FreeEgTrack source = (FreeEgTrack) Clipboard2.getDraggedData();
            addNodeEdit(primary, source, item, edit);
            edit.end();	// nothing further to add
            undoSupport.postEdit(edit);
        } else if (t.isDataFlavorSupported(FreeEgTrackSelection.flavor)) {
            // A multi-track selection takes the plural edit name, built by appending "s".
            CompoundEdit2 edit = new CompoundEdit2(editName + "s");
            FreeEgTrackSelection source = (FreeEgTrackSelection) Clipboard2.getDraggedData();
            addNodeEdit(primary, source, item, edit);
            edit.end();	// nothing further to add
            undoSupport.postEdit(edit);
        }
    }

}
