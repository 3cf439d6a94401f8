/*
 * Performs a drop or paste onto a node of the object tree as a background task. doTask finds the
 * target path and dispatches on the node's runtime type to a paste or import helper. Each helper
 * gets the device, the drop action, the transferable and the tree's undo support. Once a helper
 * has run, the device view is rebuilt and the main window state is saved. taskFinished then
 * deactivates the clipboard and repaints the tree.
 */
package welveRio.browser;

import an1x.patch.Arpeggiator;
import an1x.patch.DelayEffect;
import an1x.patch.Effects;
import an1x.patch.EqEffect;
import an1x.patch.FreeEg;
import an1x.patch.FreeEgTrack;
import an1x.patch.ReverbUnit;
import an1x.patch.Scene;
import an1x.patch.SceneCollection;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import an1x.patch.VariationEffect;
import welveRio.An1xSynthDocument;
import welveRio.paste.EventTransferHandler;
import welveRio.paste.PasteItems;
import welveRio.paste.PasteSelections;
import welveRio.paste.PasteSupport;
import welveRio.paste.PasteVoices;
import welveRio.paste.PatternTransferHandler;
import welveRio.paste.SequenceTransferHandler;
import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import app.song.Song;
import app.song.SongCollection;
import app.song.SongMeasure;
import app.system.SystemSettings;
import common.BackgroundTask;
import common.Clipboard2;
import pattern.model.PatternSequence;
import pattern.model.RhythmTrack;
import pattern.model.RhythmTrackStep;
import pattern.model.VoiceScene;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;

import javax.swing.tree.TreePath;

/**
 * Handles an item being dropped onto an object in
 * the tree view.
 */
final class DropHandler
   extends BackgroundTask
{
  /**
   * Tree whose device, context and undo support are handed to every paste helper.
   */
  private ObjectTree tree;
  /**
   * Drop point in tree coordinates, consulted only while Clipboard2 is active.
   */
  private Point location;
  /**
   * Drop action, passed unchanged to whichever helper handles the node.
   */
  private int action;
  /**
   * Dropped or pasted content, passed unchanged to the chosen helper.
   */
  private Transferable data;

  /**
   * Only stores the arguments; no work is done until the task runs doTask.
   */
  DropHandler(ObjectTree tree, Component parent, Point location, int action,
              Transferable data)
  {
    // The parent component is handed to BackgroundTask; the tree itself is kept separately below.
    super(parent);
    this.tree = tree;
    this.location = location;
    this.action = action;
    this.data = data;
  }

  /**
   * Pastes elements of the Clipboard into the specified tree node.
   */
  public final void doTask()
  { TreePath path;
    // Last component of the target path; its runtime class alone selects the paste helper.
    Object node;

    // While Clipboard2 is active, the node under the drop point is the target, and
    // getPathForLocation yields null when no row lies there; otherwise the tree's current
    // selection is used.
    if (Clipboard2.isActive())
      path = tree.getPathForLocation(location.x, location.y);
    else
      path = tree.getSelectionPath();
    // A null path does nothing, with no view refresh. The instanceof chain is ordered and the
    // first match wins. The fully qualified pattern.model.SceneCollection is distinct from the
    // imported an1x.patch SceneCollection, so they reach different helpers.
    if (path != null)
    { if ((node = path.getLastPathComponent()) instanceof An1xSynthDocument)
/* Import --------------------------------- */
        PasteSupport.pasteDocument(tree.device, action, data, tree.undoSupport);
/* Voices --------------------------------- */
      else if (node instanceof VoiceCollection)
        PatternTransferHandler.importSelection(tree.device, action, data, (VoiceCollection)node, tree.undoSupport);
      else if (node instanceof Voice)
        PatternTransferHandler.importTransferable(tree.context, tree.device, action, data, (Voice)node, tree.undoSupport);
/* Scenes --------------------------------- */
      else if (node instanceof SceneCollection)
        PasteSelections.pasteSceneCollection(tree.device, action, data, (SceneCollection)node, tree.undoSupport);
      else if (node instanceof Scene)
        PasteSelections.pasteScene(tree.device, action, data, (Scene)node, tree.undoSupport);
/* Effects-------------------------------- */
      else if (node instanceof Effects)
        PasteSupport.pasteEffects(tree.device, action, data, (Effects)node, tree.undoSupport);
      else if (node instanceof pattern.model.SceneCollection)
        EventTransferHandler.importChords(tree.device, action, data, (pattern.model.SceneCollection)node, tree.undoSupport);
      else if (node instanceof VoiceScene)
        EventTransferHandler.importNotes(tree.device, action, data, (VoiceScene)node, tree.undoSupport);
      else if (node instanceof Effects)
        PasteSupport.pasteEffects(tree.device, action, data, (Effects)node, tree.undoSupport);
      else if (node instanceof ReverbUnit)
        PasteSupport.pasteReverb(tree.device, action, data, (ReverbUnit)node, tree.undoSupport);
      else if (node instanceof VariationEffect)
        PasteSupport.pasteVariation(tree.device, action, data, (VariationEffect)node, tree.undoSupport);
      else if (node instanceof DelayEffect)
        PasteSupport.pasteDelay(tree.device, action, data, (DelayEffect)node, tree.undoSupport);
      else if (node instanceof EqEffect)
        PasteSupport.pasteEq(tree.device, action, data, (EqEffect)node, tree.undoSupport);
      else if (node instanceof FreeEg)
        PasteItems.pasteFreeEg(tree.device, action, data, (FreeEg)node, tree.undoSupport);
      else if (node instanceof FreeEgTrack)
        PasteItems.pasteFreeEgTrack(tree.device, action, data, (FreeEgTrack)node, tree.undoSupport);
      else if (node instanceof Arpeggiator)
        PasteSupport.pasteArpeggiator(tree.device, action, data, (Arpeggiator)node, tree.undoSupport);
/* Sequences ------------------------------ */
      else if (node instanceof SequenceCollection)
        PasteVoices.pasteSelection(tree.device, action, data, (SequenceCollection)node, tree.undoSupport);
      else if (node instanceof Sequence2)
        PasteVoices.pasteItem(tree.context, tree.device, action, data, (Sequence2)node, tree.undoSupport);
      else if (node instanceof PatternSequence)
        SequenceTransferHandler.importTracks(tree.device, action, data, (PatternSequence)node, tree.undoSupport);
      else if (node instanceof RhythmTrack)
        SequenceTransferHandler.importEvents(tree.device, action, data, (RhythmTrack)node, tree.undoSupport);
      else if (node instanceof RhythmTrackStep)
        SequenceTransferHandler.importLoops(tree.device, action, data, (RhythmTrackStep)node, tree.undoSupport);
/* Songs ---------------------------------- */
      else if (node instanceof SongCollection)
        PasteSupport.pasteSongs(tree.device, action, data, (SongCollection)node, tree.undoSupport);
      else if (node instanceof Song)
        PasteSupport.pasteSong(tree.context, tree.device, action, data, (Song)node, tree.undoSupport);
      else if (node instanceof SongMeasure)
        PasteSupport.pasteSongMeasure(tree.device, action, data, (SongMeasure)node, tree.undoSupport);
/* System --------------------------------- */
      else if (node instanceof SystemSettings)
        PasteSupport.pasteSystem(tree.device, action, data, (SystemSettings)node, tree.undoSupport);
      else
        return;
      // Reached only after some branch ran a helper, because the final else returns first. The
      // main window is passed as a Component to rebuild the device's view.
      tree.device.initView((Component)tree.context.getMainWindow());
      // Saving state after the view rebuild records the window as it looks with the pasted data.
      tree.context.getMainWindow().saveState();
    }
  }

  /**
   * Clears the Clipboard and passes it the tree.
   */
  public final void taskFinished()
  {
    // Clipboard deactivation comes before the repaint so the tree is redrawn against the cleared
    // clipboard state.
    Clipboard2.deactivate();
    Clipboard2.repaintDirty(tree);
  }
}
