package welveRio.paste;

import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import welveRio.An1xSynthDocument;
import welveRio.selection.An1xSequenceSelection;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.DatabaseSequenceSelection;
import app.database.SequenceDatabaseEntry;
import app.database.VoiceEdit;
import app.edit.RemapPatterns;
import common.ChildWindow;
import common.Clipboard2;
import common.edit.CompoundEdit2;
import common.edit.EditBase;
import common.tree.BaseNode;
import common.tree.Settings;

import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEditSupport;

/**
 * Paste handling for sequences and sequence collections, and
 * copying of the sequences used by voices into another document.
 */

public class PasteVoices extends PasteSupport {
  public static void pasteItem(ChildWindow cm, An1xSynthDocument doc,
      int primary, Transferable t,
      Sequence2 item, UndoableEditSupport undoSupport) {
    Clipboard2.setPasteTarget(item, doc);
    String editName = getEditName(primary);
    CompoundEdit2 edit = new CompoundEdit2(editName, true);
    if (t.isDataFlavorSupported(Sequence2.flavor)) {
      Sequence2 source = (Sequence2) Clipboard2.getDraggedData();
      addNodeEdit(primary, source, item, edit);
    } else if (t.isDataFlavorSupported(An1xSequenceSelection.flavor)) {
      An1xSequenceSelection selection = (An1xSequenceSelection) Clipboard2.getDraggedData();
      addNodeEdit(primary, selection, item, edit);
    } else if (t.isDataFlavorSupported(SequenceDatabaseEntry.flavor)) {
      SequenceDatabaseEntry source = (SequenceDatabaseEntry) Clipboard2.getDraggedData();
      // The database branches add nothing to the edit when confirmOverwrite returns false, and the
      // edit is posted only if it reports itself significant.
      if (confirmOverwrite(cm,doc.getSequencesPart(),source)) {
        VoiceEdit.pasteVoice(primary, source, item, edit);
      }
    } else if (t.isDataFlavorSupported(DatabaseSequenceSelection.flavor)) {
      DatabaseSequenceSelection selection = (DatabaseSequenceSelection) Clipboard2.getDraggedData();
      if (confirmOverwrite(cm,doc.getSequencesPart(),selection)) {
        VoiceEdit.pasteVoice(primary, selection, item, edit);
      }
    }
    if (edit.isSignificant()) {
      edit.end();	// nothing further to add
      undoSupport.postEdit(edit);
    }
  }
  public static void pasteSelection(An1xSynthDocument doc, int primary, Transferable old,
      SequenceCollection item, UndoableEditSupport undoSupport) {
    Clipboard2.setPasteTarget(item, doc);
    String editName = getEditName(primary);
    if (old.isDataFlavorSupported(SequenceCollection.flavor)) {
      CompoundEdit2 edit = new CompoundEdit2(editName);
      SequenceCollection source = (SequenceCollection) Clipboard2.getDraggedData();
      SequenceCollection orig_state = doc.getSequencesPart();
      // The collection is pasted into the document's own sequences part; item only serves as the
      // paste target.
      addNodeEdit(primary, source, orig_state, edit);
      edit.end();	// nothing further to add
      undoSupport.postEdit(edit);
    }
  }
  public static boolean canPaste(An1xSynthDocument doc, Object node) {
    // Refused whenever Clipboard2 reports a dragged item for this document.
    if (Clipboard2.isDraggedItem(doc)) {
      return false;
    }
    if (node instanceof An1xSynthDocument || node instanceof SequenceCollection) {
      return true;
    }
    return false;
  }
  public static boolean canPasteAt(An1xSynthDocument doc, Object node, int where) {
    if (node instanceof Sequence2) {
      // Don't paste in children of a voice.
      if (((BaseNode) node).getParent() instanceof Voice) {
        return false;
      }
      // Assumes the dragged data is a sequence selection; any other type fails this cast.
      An1xSequenceSelection ss = (An1xSequenceSelection) Clipboard2.getDraggedData();
      int i = ((Sequence2) node).getIndex();
      // Paste within this document.
      if (Clipboard2.isDraggedItem(doc)) {
        // Don't try to copy onto the selection.
        if (i >= ss.getFirstChildIndex() && i <= ss.getLastChildIndex()) {
          return false;
        }
        // Position 2 skips the overlap test. Otherwise a range starting before the selection must
        // end at or before it: with children 5..7 (count 3), i=2 gives 5 and is allowed, while i=3
        // gives 6 and is refused.
        if (where == 2) {
          return true;
        }
        // The pasted range would overlap the start of the selection.
        if (i < ss.getFirstChildIndex() && i+ss.getChildCount() > ss.getFirstChildIndex()) {
          return false;
        }
      }
      // Don't paste the entire
      // selection in if the last piece 
      // doesn't fit.
      if (i+ss.getChildCount() > doc.getSequencesPart().getChildCount()) {
        // With 128 sequences, i=126 and 3 children gives 129, so the last copy would fall past the
        // end.
        return false;
      }
      return true;
    }
    return false;
  }
  public static boolean canDelete(An1xSynthDocument doc, Object node) {
    if (node instanceof Sequence2) {
      if (Clipboard2.isDraggedItem(doc)) {
        // A sequence can't be deleted while it is itself the dragged item.
        if (node == Clipboard2.getDraggedData()) {
          return false;
        }
        return true;
      }
      return true;
    }
    else if (node instanceof Voice) {
      // A voice in pattern mode is never deletable, nor is the voice that is the dragged item's
      // parent.
      if (((Voice) node).isPatternMode()) {
        return false;
      }
      if (Clipboard2.isDraggedItem(doc)) {
        if (node == ((BaseNode) Clipboard2.getDraggedData()).getParent()) {
          return false;
        }
        return true;
      }
      return true;
    }
    else {
      return false;
    }
  }
  public static void applySelection(int index, SequenceCollection source,
      SequenceCollection final_node, CompoundEdit2 edit) {
    addNodeEdit(index, source, final_node, edit);
  }

  /**
   * Copies the sequences used by the given voices from doc1
   * into doc2, reusing matching sequences already there, and
   * adds an edit that remaps the pattern indexes of doc2's voices.
   * Returns false if nothing was copied.
   */
  public static boolean copyVoices(CompoundEdit2 edit,
                                   //doc1 provides the voices' sequences
                                   An1xSynthDocument doc1,
                                   //doc2 receives the copies
                                   An1xSynthDocument doc2,
                                   //Voice, Selection or Collection
                                   BaseNode n,
                                   boolean[] active) {
    assert n instanceof Voice
        || n instanceof An1xVoiceSelection
        || n instanceof VoiceCollection;

    //make sure adding new Voices is enabled.
    if (! Settings.copyUserSequencesWithVoice) return false;

    An1xSequenceSelection ss = new An1xSequenceSelection();
    // Both arrays are indexed by doc1 sequence index: map holds final doc2 indexes and ss_map
    // holds positions within ss. Slots never set stay at the value placeCopies tests as -1.
    int[] map = newUnmappedIndexArray(128);
    int[] ss_map = newUnmappedIndexArray(128);
    // A Voice is handled directly; anything else is walked as a list of Voice children.
    if (n instanceof Voice) {
      remapSource(doc1, doc2, ss, n, map, ss_map);
    } else {
      for (int i = 0; i < n.getChildCount(); i++) {
        remapSource(doc1, doc2, ss, (Voice) n.getChild(i),
            map, ss_map);
      }
    }
    // When every used sequence already exists in doc2, nothing is copied but the remap still runs.
    if (ss.getChildCount() != 0) {
      // On failure this returns before the remap, and placeCopies has added nothing to edit.
      if (! placeCopies(edit, doc2, ss, map, ss_map)) {
        return false;
      }
    }

    EditBase t = new RemapPatterns(doc2.getVoices(), map, "copy Voice", active);
    RemapPatterns remap = (RemapPatterns) t;
    // redo applies the remap now; the compound edit only records it afterwards.
    t.redo();
    edit.addEdit(remap);
    return true;
  }
  private static void remapSource(An1xSynthDocument doc1, An1xSynthDocument doc2,
      An1xSequenceSelection ss, BaseNode n, int[] map, int[] ss_map) {
    if (n instanceof Voice) {
      Voice v = (Voice) n;
      Vector used_in = doc1.findSequencesForVoice(v);
      if (used_in.size() == 0) {
        return;
      }

      // v is used but may be in the same place.
      SequenceCollection sc = doc2.getSequencesPart();

      // Search the target for the used sequences in the same order.
      Sequence2[] sa = (Sequence2[]) used_in.toArray(new Sequence2[used_in.size()]);
      Sequence2 match = null;
      // Looks for a run of doc2 sequences equal, in order, to the voice's sequences. The j loop
      // runs once and only exists to break out on the first mismatch.
      for (int i=0; i<sc.getChildCount()-sa.length; i++) {
        boolean found_match = false;
        for (int j=1; j != 0; j = 0) {
          for (int k = 0; k < sa.length; k++) {
            if (! sc.getChild(i + k).equals(sa[k])) {
              j = 0;
              break;
            }
          }
          if (j == 1) { // matched
            found_match = true;
          }
        }
        if (found_match) {
          match = sc.getSequence(i);
          break;
        }
      }

      if (match != null) {
        Sequence2 seq2 = match;
        for (Iterator it = used_in.iterator(); it.hasNext(); ) {
          Sequence2 seq = (Sequence2) it.next();
          // Sources map to consecutive indexes from the match: a run found at 20 for sources 3 and
          // 4 gives map[3]=20 and map[4]=21.
          map[seq.getIndex()] = seq2.getIndex();
          seq2 = (Sequence2) seq2.getNextSibling();
        }
      } else {
        // Not found: collect the sequences to be copied.
        for (Iterator it = used_in.iterator(); it.hasNext(); ) {
          Sequence2 seq = (Sequence2) it.next();
          ss.addChild(seq);
          // The position inside ss is found by name; placeCopies later offsets it by the chosen
          // base index.
          ss_map[seq.getIndex()] = ss.indexOfName(seq.getText());
        }
      }
    }
  }
  /**
   * doc1 is the receiving document here. The method pastes ss at the first run of n consecutive
   * unused sequences.
   */
  private static boolean placeCopies(CompoundEdit2 edit, An1xSynthDocument doc1,
      An1xSequenceSelection ss, int[] map, int[] ss_map) {
          // Search for a series of items that could fit a copy:
          // unused sequences.
    int n = ss.getChildCount();
    int start = 0;
    boolean looking = true;
    Sequence2 base = null;
    SequenceCollection sc = doc1.getSequencesPart();
    while (looking) {
      // Find the next usable sequence from start on.
      SequenceCollection all = doc1.getSequencesPart();
      Sequence2 seq = null;
      for (int i = start; i < all.getChildCount(); i++) {
        Sequence2 candidate = all.getSequence(i);
        if (candidate.isUnused()) {
          seq = candidate;
          break;
        }
      }
      base = seq;
      if (seq != null) {
        start = base.getIndex();
        int good = 0;
        for (int i = 0; i < n; i++) {
          Sequence2 match = (Sequence2) sc.getChild(i + start);
          if (match != null && match.isUnused()) {
            good++;
          }
        }
        if (good == n) {
          //We've got n consecutive ones.
          looking = false;
        } else {
          // Retry from the next index, which rescans for the next unused sequence.
          start++;
        }
      } else {
        looking = false;
        // We didn't find enough unused consecutive sequences in which
        // to place a copy. base is null, and the voice copy is aborted.
        base = null;
      }
    }
    if (base != null) {
      addNodeEdit(1, ss, base, edit);

      for (int i = 0; i < ss_map.length; i++) {
        if (ss_map[i] != -1) {
          // For example, ss_map[40]=1 with a base at index 100 gives map[40]=101.
          map[i] = ss_map[i] + base.getIndex();
        }
      }
      return true;
    }
    return false;
  }
}
