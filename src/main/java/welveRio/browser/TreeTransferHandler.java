/*
 * Decides which data flavors the browser tree accepts, builds the transferable for a node, and
 * chooses the edit recorded when nodes are cut. canImportFlavor accepts a flavor only if it equals
 * one in a fixed list. createNodeTransferable returns the node itself when one node is selected,
 * and wraps the whole selection in a type-specific selection object when several are.
 * recordCutEdit sends fixed nodes to MoveAction and all others to DeleteSelectionAction.
 */
package welveRio.browser;

import welveRio.An1xSynthDocument;
import welveRio.selection.An1xSequenceSelection;
import welveRio.selection.An1xVoiceSelection;
import welveRio.selection.An200DatabaseSongSelection;
import welveRio.selection.An200PatternRhythmTrackSelection;
import welveRio.selection.An200PatternRhythmTrackStepSelection;
import welveRio.selection.An200SongMeasureSelection;
import welveRio.selection.An200SongSelection;
import welveRio.selection.An200VoiceSceneSelection;
import welveRio.selection.DatabaseSequenceSelection;
import welveRio.selection.DatabaseVoiceSelection;
import welveRio.selection.FreeEgTrackSelection;
import welveRio.selection.SceneSelection;
import common.tree.BaseNode;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class TreeTransferHandler extends common.tree.TreeTransferHandler {

	/**
	 * The browser tree whose selection count and paths decide the transferable; the base class
	 * receives the generic tree separately.
	 */
	private ObjectTree tree2;

	public TreeTransferHandler(ObjectTree objectTree2, Component component, common.tree.ObjectTree objectTree)
	{
		super(component ,objectTree);
		this.tree2 = objectTree2;
	}

	@Override
	protected final boolean canImportFlavor(DataFlavor dataFlavor2)
	{
		// Each listed flavor is compared with DataFlavor.equals, and anything unmatched is
		// refused. Database entries and their selections are accepted here, although
		// createNodeTransferable never produces them.
		if( ! dataFlavor2.equals(An1xSynthDocument.FLAVOR)
				&& ! dataFlavor2.equals( an1x.patch.VoiceCollection.FLAVOR )
				&& ! dataFlavor2.equals( an1x.patch.Voice.FLAVOR )
				&& ! dataFlavor2.equals(An1xVoiceSelection.flavor)
				&& ! dataFlavor2.equals( an1x.patch.SceneCollection.flavor)
				&& ! dataFlavor2.equals( an1x.patch.Scene.flavor)
				&& ! dataFlavor2.equals( SceneSelection.flavor)
				&& ! dataFlavor2.equals( pattern.model.SceneCollection.flavor)
				&& ! dataFlavor2.equals( pattern.model.VoiceScene.flavor)
				&& ! dataFlavor2.equals( An200VoiceSceneSelection.flavor)
				&& ! dataFlavor2.equals( pattern.model.PatternSequence.flavor)
				&& ! dataFlavor2.equals( pattern.model.RhythmTrack.flavor)
				&& ! dataFlavor2.equals( An200PatternRhythmTrackSelection.flavor)
			&& ! dataFlavor2.equals( pattern.model.RhythmTrackStep.flavor)
			&& ! dataFlavor2.equals( An200PatternRhythmTrackStepSelection.flavor)
			&& ! dataFlavor2.equals( app.arpeggio.PresetArpeggio.flavor )
			&& ! dataFlavor2.equals( an1x.patch.Effects.FLAVOR )
			&& ! dataFlavor2.equals( an1x.patch.ReverbUnit.flavor)
			&& ! dataFlavor2.equals( an1x.patch.VariationEffect.FLAVOR )
			&& ! dataFlavor2.equals( an1x.patch.DelayEffect.FLAVOR )
			&& ! dataFlavor2.equals( an1x.patch.EqEffect.FLAVOR )
			&& ! dataFlavor2.equals( an1x.patch.FreeEg.FLAVOR )
			&& ! dataFlavor2.equals( an1x.patch.FreeEgTrack.FLAVOR )
			&& ! dataFlavor2.equals( FreeEgTrackSelection.flavor )
			&& ! dataFlavor2.equals( an1x.patch.Arpeggiator.FLAVOR )
			&& ! dataFlavor2.equals( app.sequence.SequenceCollection.flavor)
			&& ! dataFlavor2.equals( app.sequence.Sequence2.flavor)
			&& ! dataFlavor2.equals( An1xSequenceSelection.flavor)
			&& ! dataFlavor2.equals( app.system.SystemSettings.flavor)
			&& ! dataFlavor2.equals( app.song.SongCollection.flavor)
			&& ! dataFlavor2.equals( app.song.Song.flavor)
			&& ! dataFlavor2.equals( An200SongSelection.flavor)
			&& ! dataFlavor2.equals( app.song.SongMeasure.flavor)
			&& !dataFlavor2.equals(An200SongMeasureSelection.flavor)
			&& !dataFlavor2.equals( app.preset.PresetPatternName.flavor)
			&& !dataFlavor2.equals( app.database.VoiceEntry.flavor)
			&& !dataFlavor2.equals( DatabaseVoiceSelection.flavor)
			&& !dataFlavor2.equals( app.database.SequenceDatabaseEntry.flavor)
			&& !dataFlavor2.equals( DatabaseSequenceSelection.flavor)
			&& !dataFlavor2.equals( app.database.SongEntry.flavor)
			&& !dataFlavor2.equals( An200DatabaseSongSelection.flavor) )
		{
			return false;

		}

		return true;
	}

	@Override
	protected final Transferable createNodeTransferable(BaseNode baseNode)
	{
		// Returning the node as a Transferable compiles only because BaseNode is itself a
		// Transferable. A single node of a type missing from this list, such as a VoiceEntry,
		// falls through to null.
		if( tree2.getSelectionCount() == 1 )
		{
			// a single selected node is its own transferable
			if( baseNode instanceof An1xSynthDocument ||
					baseNode instanceof an1x.patch.VoiceCollection ||
					baseNode instanceof an1x.patch.Voice ||
					baseNode instanceof an1x.patch.SceneCollection ||
					baseNode instanceof an1x.patch.Scene ||
					baseNode instanceof pattern.model.SceneCollection ||
					baseNode instanceof pattern.model.VoiceScene ||
					baseNode instanceof pattern.model.PatternSequence ||
					baseNode instanceof pattern.model.RhythmTrack ||
					baseNode instanceof pattern.model.RhythmTrackStep ||
					baseNode instanceof an1x.patch.Effects ||
					baseNode instanceof an1x.patch.ReverbUnit ||
					baseNode instanceof an1x.patch.VariationEffect ||
					baseNode instanceof an1x.patch.DelayEffect ||
					baseNode instanceof an1x.patch.EqEffect ||
					baseNode instanceof an1x.patch.FreeEg ||
					baseNode instanceof an1x.patch.FreeEgTrack ||
					baseNode instanceof an1x.patch.Arpeggiator ||
					baseNode instanceof app.sequence.SequenceCollection ||
					baseNode instanceof app.sequence.Sequence2 ||
					baseNode instanceof app.song.SongCollection ||
					baseNode instanceof app.song.Song ||
					baseNode instanceof app.song.SongMeasure ||
					baseNode instanceof app.preset.PresetPatternName ||
					baseNode instanceof app.arpeggio.PresetArpeggio ||
					// System settings
					baseNode instanceof app.system.SystemSettings )
			{
				return baseNode;

			}

		}
		else
		{
			// multiple selections are wrapped in a selection transferable
			if( baseNode instanceof an1x.patch.Voice )
			{
				return new An1xVoiceSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof an1x.patch.Scene )
			{
				return new SceneSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof pattern.model.VoiceScene )
			{
				return new An200VoiceSceneSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof an1x.patch.FreeEgTrack )
			{
				return new FreeEgTrackSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof app.sequence.Sequence2 )
			{
				return new An1xSequenceSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof app.song.Song )
			{
				return new An200SongSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof app.song.SongMeasure )
			{
				return new An200SongMeasureSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof pattern.model.RhythmTrack )
			{
				return new An200PatternRhythmTrackSelection( tree2.getSelectionPaths());
			}
			else if( baseNode instanceof pattern.model.RhythmTrackStep )
			{
				return new An200PatternRhythmTrackStepSelection( tree2.getSelectionPaths());
			}
		}

		// Reached for single nodes of unlisted types and for multiple selections whose node type
		// has no wrapper, such as several VoiceCollection nodes.
		return null;
	}

	@Override
	protected final void recordCutEdit(BaseNode baseNode, String s)
	{
		// fixed nodes are reinitialised instead of deleted
		if( baseNode instanceof common.tree.LeafNode ||
				baseNode instanceof common.tree.RootNode ||
				baseNode instanceof an1x.patch.Effects ||
				baseNode instanceof an1x.patch.ReverbUnit ||
				baseNode instanceof an1x.patch.VariationEffect ||
				baseNode instanceof an1x.patch.DelayEffect ||
				baseNode instanceof an1x.patch.EqEffect ||
				baseNode instanceof an1x.patch.Arpeggiator ||
				(baseNode instanceof app.sequence.Sequence2 && baseNode.getParent() instanceof an1x.patch.Voice) ||
				baseNode instanceof an1x.patch.FreeEg )
		{
			// Both branches build a fresh action with the label s and run it directly with a null
			// event.
			new MoveAction( tree2, s).actionPerformed( null );
		}
		else
		{
			new DeleteSelectionAction( tree2, s).actionPerformed( null );
		}
	}
}
