/*
 * Pastes scenes, scene selections and scene collections onto a target node as single undoable
 * edits, using the same steps for each flavor: record the target, check the flavor, cast
 * Clipboard2's dragged data, add the node edit, then end and post.
 */
package welveRio.paste;

import an1x.patch.Scene;
import an1x.patch.SceneCollection;
import welveRio.An1xSynthDocument;
import welveRio.selection.SceneSelection;
import common.Clipboard2;
import common.edit.CompoundEdit2;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

public final class PasteSelections extends PasteSupport {

    public static void pasteScene(An1xSynthDocument doc, int primary, Transferable tr,
            Scene item, UndoableEditSupport undoSupport) {
        // Recorded even if neither flavor below matches, in which case no edit is posted.
        Clipboard2.setPasteTarget(item, doc);
        String editName = getEditName(primary);
        if (tr.isDataFlavorSupported(Scene.flavor)) {
            CompoundEdit2 edit = new CompoundEdit2(editName);
            // The Transferable only tells which type to expect; the data comes from Clipboard2.
            Scene source = (Scene) Clipboard2.getDraggedData();
            addNodeEdit(primary, source, item, edit);
            edit.end();	// nothing further to add
            undoSupport.postEdit(edit);
        } else if (tr.isDataFlavorSupported(SceneSelection.flavor)) {
            // Several scenes share one edit, named in the plural by appending "s".
            CompoundEdit2 edit = new CompoundEdit2(editName + "s");
            SceneSelection selection = (SceneSelection) Clipboard2.getDraggedData();
            addNodeEdit(primary, selection, item, edit);
            edit.end();	// nothing further to add
            undoSupport.postEdit(edit);
        }
    }

    public static void pasteSceneCollection(An1xSynthDocument doc, int primary, Transferable tr,
            SceneCollection item, UndoableEditSupport undoSupport) {
        Clipboard2.setPasteTarget(item, doc);
        String editName = getEditName(primary);
        // Only a whole collection is accepted here; any other flavor leaves the document
        // unchanged.
        if (tr.isDataFlavorSupported(SceneCollection.flavor)) {
            CompoundEdit2 edit = new CompoundEdit2(editName);
            SceneCollection source = (SceneCollection) Clipboard2.getDraggedData();
            addNodeEdit(primary, source, item, edit);
            edit.end();	// nothing further to add
            undoSupport.postEdit(edit);
        }
    }

    /**
     * Adds the scene change to a compound edit supplied by the caller without ending or posting
     * it. The caller can therefore group it with other changes into one undo step, and must end
     * and post it itself.
     */
    public static void applyScene(int index, Scene source,
            Scene final_node, CompoundEdit2 edit) {
        addNodeEdit(index, source, final_node, edit);
    }

    /**
     * Same as applyScene but for a whole collection; the caller owns ending and posting the edit.
     */
    public static void applySceneCollection(int index, SceneCollection source,
            SceneCollection final_node, CompoundEdit2 edit) {
        addNodeEdit(index, source, final_node, edit);
    }

}
