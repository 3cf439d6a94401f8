/*
 * Shows an An1xSynthDocument's patch data as a Swing tree and adds this document's rules for the
 * clipboard, drag and drop, popup menus, MIDI transfers, drop feedback and mouse clicks to a
 * common tree base. The device field is used throughout, above all through
 * Clipboard2.isDraggedItem(device), to tell a drag that started in this document from one that
 * came from elsewhere. canImportAt screens each offered flavor against the node under the pointer,
 * and importTransferable then passes the drop to a DropHandler. createPopupMenu builds its items
 * by calling the same can* predicates, with bThrowError false so that they stay silent. Drag state
 * (dragged data, tree path, drag location) lives in the static Clipboard2, not in this class.
 */
package welveRio.browser;

import welveRio.An1xSynthDocument;
import welveRio.paste.PasteSupport;
import welveRio.paste.PasteVoices;
import welveRio.paste.PatternTransferHandler;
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
import app.database.SequenceDatabaseEntry;
import app.database.SongEdit;
import app.database.SongEntry;
import app.database.VoiceEdit;
import app.database.VoiceEntry;
import app.edit.SendToEditBuffer;
import app.arpeggio.PresetArpeggio;
import app.arpeggio.PresetArpeggios;
import an1x.patch.Arpeggiator;
import an1x.patch.DelayEffect;
import an1x.patch.Effects;
import an1x.patch.EqEffect;
import an1x.patch.FreeEg;
import an1x.patch.FreeEgTrack;
import an1x.patch.ReverbUnit;
import an1x.patch.Scene;
import an1x.patch.SceneCollection;
import an1x.patch.VariationEffect;
import an1x.patch.Voice;
import an1x.patch.VoiceCollection;
import app.sequence.Sequence2;
import app.sequence.SequenceCollection;
import app.system.SystemSettings;
import pattern.model.PatternSequence;
import pattern.model.RhythmTrack;
import pattern.model.RhythmTrackStep;
import pattern.model.VoiceScene;
import app.preset.PresetPatternName;
import app.preset.PresetPatternNameList;
import app.preset.PresetRhythmTrackInstrumentList;
import app.preset.RhythmTrackInstrumentName;
import app.song.Song;
import app.song.SongCollection;
import app.song.SongMeasure;
import common.AppOptions;
import common.ChildWindow;
import common.Clipboard2;
import common.NamedValue;
import common.SynthType;
import common.edit.CompoundEdit2;
import common.edit.EditBase;
import common.edit.SortEdit;
import common.tree.BaseNode;
import common.tree.Settings;
import common.tree.TreeTransferHandler;
import common.midi.PortType;
import sysex.MidiInterfaceTester;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

//---------------------------------------------------------------------------
//
//	Browsable tree view of an1x patch data
//
//---------------------------------------------------------------------------
public final class ObjectTree extends common.tree.ObjectTree
{
	/**
	 * The document this tree displays, set once by the constructor. Transfer checks compare it
	 * with the clipboard's source, and the AN200 menu items query it for its source type, voice
	 * bank and songs.
	 */
	An1xSynthDocument	device	= null;

//---------------------------------------------------------------------------
//
//	Tree construction
//
//---------------------------------------------------------------------------
	public ObjectTree(An1xSynthDocument device, UndoableEditSupport undo, 
					FocusListener fl, ChildWindow context)
	{
		// The model must exist before the base constructor runs, so it is built here from the
		// argument. The device field is assigned only after super returns, so any override reached
		// from the superclass constructor would still see it as null.
		super(new LibraryTreeModel(device), undo, fl, context);

		this.device = device;
	}

//---------------------------------------------------------------------------
//
//	Enable state of the clipboard menu items according to the type
//	of selected objects.
//
//---------------------------------------------------------------------------
	@Override
	public final boolean canCopy()
	{
		//	"Copy" menu item.  The selected objects must carry
		//	a known transfer flavor.
		BaseNode dobj;

		// With nothing selected, Copy is disabled.
		if (getSelectionCount() == 0)
			return false;

		// A single selection is refused when isSameTypeSelection reports false.
		if ((getSelectionCount() == 1) && !isSameTypeSelection())
			return false;

		// Only the lead selection path decides. Its node's first transfer flavor goes to
		// acceptsFlavor with matchCase false, which lets whole documents and preset entries be
		// copied.
		dobj = (BaseNode)(getSelectionPath().getLastPathComponent());

		return acceptsFlavor(dobj.getTransferDataFlavors(), false);
	}

	/**
	 * Follows the same steps as canCopy but passes matchCase true, so acceptsFlavor refuses the
	 * document and preset flavors. Those nodes can be copied but never cut.
	 */
	@Override
	public final boolean canCut()
	{
		//	"Cut" menu item.  Like copy, except that documents
		//	and presets cannot be cut.
		BaseNode dobj;

		if (getSelectionCount() == 0)
			return false;

		if ((getSelectionCount() == 1) && !isSameTypeSelection())
			return false;

		dobj = (BaseNode)(getSelectionPath().getLastPathComponent());

		return acceptsFlavor(dobj.getTransferDataFlavors(), true);
	}

	/**
	 * Decides whether a transferable can be pasted by checking its runtime class against the class
	 * of the node at the end of Clipboard2's tree path. This tree's current selection plays no
	 * part. Each transferable type has a fixed set of allowed parent types.
	 */
	@Override
	protected final boolean canImportTransferable(Transferable transferable)
	{
		Object target;

		// The paste target is the node Clipboard2 last recorded, so a stale path gives the answer
		// for that node and not for the one now selected.
		target = Clipboard2.getTreePath().getLastPathComponent();

		// Single voices and voice selections can only go into a voice collection, never onto
		// another voice.
		if ( (transferable instanceof Voice) || (transferable instanceof An1xVoiceSelection))
		{
			if (target instanceof VoiceCollection)
				return true;
		}
		else if (transferable instanceof SceneCollection)
		{
			// A scene collection can be pasted into a voice collection or onto a single voice.
			if ((target instanceof VoiceCollection) || (target instanceof Voice))
				return true;
		}
		else if ( (transferable instanceof Scene) || (transferable instanceof SceneSelection))
		{
			// Scenes and scene selections can also target a scene collection directly, which whole
			// scene collections cannot.
			if ((target instanceof VoiceCollection) || (target instanceof Voice) || (target instanceof SceneCollection))
				return true;
		}
		else if (transferable instanceof Sequence2)
		{
			// A sequence can be pasted into a sequence collection, a voice collection or a voice.
			// A multi-sequence selection can only go into a sequence collection.
			if ((target instanceof SequenceCollection) || (target instanceof VoiceCollection) || (target instanceof Voice))
				return true;
		}
		else if (transferable instanceof An1xSequenceSelection)
		{
			if (target instanceof SequenceCollection)
				return true;
		}
		else if (transferable instanceof Effects)
		{
			// A whole effects block can go to voices only. The single effect units below can also
			// go onto an existing effects block.
			if ((target instanceof VoiceCollection) || (target instanceof Voice))
				return true;
		}
		else if ( (transferable instanceof ReverbUnit) || 
				(transferable instanceof DelayEffect) || 
				(transferable instanceof VariationEffect) || 
				(transferable instanceof EqEffect))
		{
			if ( (target instanceof VoiceCollection) || 
				(target instanceof Voice) || 
				(target instanceof Effects))
				return true;
		}
		else if (transferable instanceof Arpeggiator)
		{
			// Arpeggiators and free EGs are accepted by voice collections and voices alike.
			if ((target instanceof VoiceCollection) || (target instanceof Voice))
				return true;
		}
		else if (transferable instanceof FreeEg)
		{
			if ((target instanceof VoiceCollection) || (target instanceof Voice))
				return true;
		}
		else if (transferable instanceof FreeEgTrack)
		{
			// A free EG track can also be pasted onto a FreeEg node.
			if ( (target instanceof VoiceCollection) || 
				(target instanceof Voice) || 
				(target instanceof FreeEg))
				return true;
		}

		// Any other transferable, including database entries and presets, is not pasteable through
		// this path.
		return false;
	}

	/**
	 * Mixed-type selections are refused. createPopupMenu repeats this check itself and shows an
	 * error dialog when it fails.
	 */
	@Override
	protected final boolean allowMixedSelection()
	{
		return false;
	}

	/**
	 * Returns true only for exactly one selected node. With none it returns false silently. With
	 * several it shows an error built from the reason, for example "Only one object can be
	 * selected when renaming", and returns false.
	 */
	private boolean checkSingleSelection(String reason)
	{
		if (getSelectionCount() == 0)
			return false;

		if (getSelectionCount() == 1)
			return true;

		JOptionPane.showMessageDialog(context, "Only one object can be selected when "
			+ reason, "an1x.Factory", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Tests only the first flavor of the array, and a null first entry means not accepted. When
	 * matchCase is true, the document and preset flavors are refused, which turns the same table
	 * into the cut rule. For example, Voice.FLAVOR gives true either way, while
	 * An1xSynthDocument.FLAVOR gives true for copy and false for cut.
	 */
	private static boolean acceptsFlavor(DataFlavor[] flavors, boolean matchCase)
	{
		DataFlavor	df;

		if ((df = flavors[0]) == null)
			return false;

		if (df.equals(An1xSynthDocument.FLAVOR))
		{
			if (matchCase)
				return false;

			return true;
		}

		if (df.equals(PresetArpeggio.flavor) ||
			df.equals(PresetPatternName.flavor))
		{
			if (matchCase)
				return false;

			return true;
		}

		// Every editable model flavor listed here is accepted for both cut and copy.
		if (df.equals(VoiceCollection.FLAVOR) ||
			df.equals(Voice.FLAVOR) ||
			df.equals(An1xVoiceSelection.flavor) ||
			df.equals(SceneCollection.flavor) ||
			df.equals(Scene.flavor) ||
			df.equals(SceneSelection.flavor) ||
			df.equals(Effects.FLAVOR) ||
			df.equals(ReverbUnit.flavor) ||
			df.equals(VariationEffect.FLAVOR) ||
			df.equals(DelayEffect.FLAVOR) ||
			df.equals(EqEffect.FLAVOR) ||
			df.equals(FreeEg.FLAVOR) ||
			df.equals(FreeEgTrack.FLAVOR) ||
			df.equals(FreeEgTrackSelection.flavor) ||
			df.equals(Arpeggiator.FLAVOR) ||
			df.equals(SequenceCollection.flavor) ||
			df.equals(Sequence2.flavor) ||
			df.equals(pattern.model.SceneCollection.flavor) ||
			df.equals(VoiceScene.flavor) ||
			df.equals(PatternSequence.flavor) ||
			df.equals(RhythmTrack.flavor) ||
			df.equals(RhythmTrackStep.flavor) ||
			df.equals(An200VoiceSceneSelection.flavor) ||
			df.equals(SongCollection.flavor) ||
			df.equals(Song.flavor) ||
			df.equals(An200SongSelection.flavor) ||
			df.equals(SongMeasure.flavor) ||
			df.equals(An200SongMeasureSelection.flavor) ||
			df.equals(SystemSettings.flavor))
			return true;

		// Flavors not listed above, such as VoiceEntry.flavor or
		// An200PatternRhythmTrackSelection.flavor, end up here and disable the item.
		return false;
	}
	
//---------------------------------------------------------------------------
//
//	Transfer support
//
//---------------------------------------------------------------------------

	@Override
	public final boolean canImportAt(BaseNode target, DataFlavor[] flavors, int action)
	{
		// Tries each offered flavor in turn and returns true as soon as one accepts the target
		// node; false means every flavor failed. Each branch looks at the target's type, at
		// whether the drag came from this document, and at the identity or ancestors of
		// Clipboard2's dragged data. It does this so that nothing is dropped onto itself or back
		// into its own owner. The action argument is a DnDConstants value.
		BaseNode tp, tn;
		Voice v;
		SceneSelection sele;
		int sid0;
		boolean bCanPaste;

		for (int i = 0; i < flavors.length; i++)
		{
			DataFlavor flavor = flavors[i];
			// Reset for each flavor so that an earlier flavor's result cannot leak into this one.
			bCanPaste = false;

			if (flavor.equals(An1xSynthDocument.FLAVOR))
			{
				// A whole document can be dropped on a document node, but only when it was dragged
				// from another document.
				bCanPaste = (target instanceof An1xSynthDocument) && !Clipboard2.isDraggedItem(device);
			}
			else if (flavor.equals(VoiceCollection.FLAVOR))
			{
				// Voice collections, single voices and voice selections delegate to
				// PatternTransferHandler, which receives the action for insertion and ranged
				// drops.
				bCanPaste = PatternTransferHandler.canDropOnto(device, target);
			}
			else if (flavor.equals(Voice.FLAVOR))
			{	
				bCanPaste = PatternTransferHandler.canDropInsertion(device, target, action);
			}
			else if (flavor.equals(An1xVoiceSelection.flavor))
			{	
				bCanPaste = PatternTransferHandler.canDropAt(device, target, action);
			}
			else if (flavor.equals(SceneCollection.flavor))
			{
				// A scene collection may land on a voice other than its own parent voice, and only
				// if that voice is in neither pattern mode nor voice mode. It may also land on a
				// different scene collection.
				if (target instanceof Voice)
				{
					v = (Voice)target;

					if (v != (Voice) (((BaseNode) Clipboard2.getDraggedData()).getParent()))
						bCanPaste = !v.isPatternMode() && !v.isVoiceMode();
				}
				else if ((target instanceof SceneCollection) && 
					(target != Clipboard2.getDraggedData()))
					bCanPaste = true;
			}
			else if (flavor.equals(Scene.flavor))
			{
				if (target instanceof Scene)
					bCanPaste = (target != Clipboard2.getDraggedData());
				else if (target instanceof Voice)
				{
					v = (Voice)target;

					// A dragged scene can sit in a SceneCollection or directly under a voice.
					// Going up one extra level in the first case finds the owning voice either
					// way, so a scene is never dropped back onto its own voice.
					if ((((BaseNode) Clipboard2.getDraggedData()).getParent()) instanceof SceneCollection)
						tp = (Voice) ((BaseNode) Clipboard2.getDraggedData()).getParent().getParent();
					else
						tp = (Voice) ((BaseNode) Clipboard2.getDraggedData()).getParent();

					// The target voice must then be in pattern mode or voice mode.
					bCanPaste = (tp != v) && 
						(v.isPatternMode() || 
						v.isVoiceMode());
				}
			}
			else if (flavor.equals(SceneSelection.flavor))
			{
				if (target instanceof Scene)
				{
					// The dragged data is cast to the selection type, and the parent of its first
					// child is taken as the collection the selection came from.
					sele = (SceneSelection)Clipboard2.getDraggedData();
					tp = sele.getChild(0).getParent();
					tn = target.getParent();

					sid0 = ((Scene)target).getIndex();

					//	Within the same collection a selection cannot be dropped
					//	onto its own range, nor inserted so that it overlaps it.
					if (Clipboard2.isDraggedItem(device) && (tp == tn))
					{
						// Same-collection rule. A target inside the selected range is refused, and
						// a move is allowed anywhere else. A copy must not overlap the range and
						// must fit within two slots. For example, with a range of 1 to 2 and a
						// length of 2, target 0 is refused because 0 + 2 > 1, while a range of 0
						// to 0 with a length of 1 accepts target 1 because 1 + 1 = 2.
						if ((sid0 >= sele.getRangeStart()) && (sid0 <= sele.getRangeEnd()))
							bCanPaste = false;
						else if (action == DnDConstants.ACTION_MOVE)
							bCanPaste = true;
						else if (sid0 < sele.getRangeStart() && 
							(sid0 + sele.getLength() > sele.getRangeStart()))
							bCanPaste = false;
						else
							bCanPaste = ((sid0 + sele.getLength()) <= 2);
					}
					else
						bCanPaste = ((sid0 + sele.getLength()) <= 2);
				}
			}
			else if (flavor.equals(pattern.model.SceneCollection.flavor))
			{
				// Pattern scene collections dragged within this document may go onto a different
				// voice whose getVersion() is 2, or onto another pattern scene collection. Foreign
				// ones may go onto any version-2 voice or any such collection.
				if (Clipboard2.isDraggedItem(device))
				{
					if (target instanceof Voice)
					{
						v = (Voice)target;

						tp = (Voice) ((BaseNode) Clipboard2.getDraggedData()).getParent();

						bCanPaste = (tp != v) && (v.getVersion() == 2);
					}
					else if (target instanceof pattern.model.SceneCollection)
					{
						bCanPaste = (target != Clipboard2.getDraggedData());
					}
				}
				else
				{
					if (target instanceof Voice)
						bCanPaste = (((Voice)target).getVersion() == 2);
					else if (target instanceof pattern.model.SceneCollection)
						bCanPaste = true;
				}
			}
			else if (flavor.equals(VoiceScene.flavor))
			{
				// A voice scene replaces another voice scene. A local drag only has to avoid
				// dropping onto itself.
				if (target instanceof VoiceScene)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
			}
			else if (flavor.equals(An200VoiceSceneSelection.flavor))
			{
				// Voice scene selections follow the same range and overlap rules as scene
				// selections, with the same limit of 2 on index plus length.
				if (target instanceof VoiceScene)
				{
					An200VoiceSceneSelection vsel = (An200VoiceSceneSelection)Clipboard2.getDraggedData();

					tp = vsel.getChild(0).getParent();
					tn = target.getParent();

					sid0 = ((VoiceScene)target).getIndex();

					if (Clipboard2.isDraggedItem(device) && (tp == tn))
					{
						if ((sid0 >= vsel.getRangeStart()) && (sid0 <= vsel.getRangeEnd()))
							bCanPaste = false;
						else if (action == DnDConstants.ACTION_MOVE)
							bCanPaste = true;
						else if (sid0 < vsel.getRangeStart() && 
							(sid0 + vsel.getLength() > vsel.getRangeStart()))
							bCanPaste = false;
						else
							bCanPaste = ((sid0 + vsel.getLength()) <= 2);
					}
					else
						bCanPaste = ((sid0 + vsel.getLength()) <= 2);
				}
			}
			else if (flavor.equals(Effects.FLAVOR))
			{
				// The effects block's parent is its voice. The drop is refused onto that voice and
				// onto that voice's own effects block.
				tp = ((BaseNode) Clipboard2.getDraggedData()).getParent();

				if (target instanceof Effects)
					bCanPaste = (target.getParent() != tp);
				else if (target instanceof Voice)
					bCanPaste = (target != tp);
			}
			else if (flavor.equals(ReverbUnit.flavor))
			{
				// A single effect unit sits two levels below its voice. The target, whether
				// another unit, an effects block or a voice, is raised to voice level and
				// compared, so all three are refused when they belong to the same voice.
				tp = ((BaseNode) Clipboard2.getDraggedData()).getParent().getParent();

				if (target instanceof ReverbUnit)
					bCanPaste = (target.getParent().getParent() != tp);
				else if (target instanceof Effects)
					bCanPaste = (target.getParent() != tp);
				else if (target instanceof Voice)
					bCanPaste = (target != tp);
			}
			else if (flavor.equals(VariationEffect.FLAVOR))
			{
				tp = ((BaseNode) Clipboard2.getDraggedData()).getParent().getParent();

				if (target instanceof VariationEffect)
					bCanPaste = (target.getParent().getParent() != tp);
				else if (target instanceof Effects)
					bCanPaste = (target.getParent() != tp);
				else if (target instanceof Voice)
					bCanPaste = (target != tp);
			}
			else if (flavor.equals(DelayEffect.FLAVOR))
			{
				tp = ((BaseNode) Clipboard2.getDraggedData()).getParent().getParent();

				if (target instanceof DelayEffect)
					bCanPaste = (target.getParent().getParent() != tp);
				else if (target instanceof Effects)
					bCanPaste = (target.getParent() != tp);
				else if (target instanceof Voice)
					bCanPaste = (target != tp);
			}
			else if (flavor.equals(EqEffect.FLAVOR))
			{
				tp = ((BaseNode) Clipboard2.getDraggedData()).getParent().getParent();

				if (target instanceof EqEffect)
					bCanPaste = (target.getParent().getParent() != tp);
				else if (target instanceof Effects)
					bCanPaste = (target.getParent() != tp);
				else if (target instanceof Voice)
					bCanPaste = (target != tp);
			}
			else if (flavor.equals(FreeEg.FLAVOR))
			{
				// A locally dragged free EG cannot go back onto its own voice or onto itself. A
				// foreign one can go onto any voice or free EG.
				if (Clipboard2.isDraggedItem(device))
				{
					if (target instanceof Voice)
						bCanPaste = (target != (Voice) ((BaseNode) Clipboard2.getDraggedData()).getParent());
					else if (target instanceof FreeEg)
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
				else
					bCanPaste = (target instanceof Voice) || (target instanceof FreeEg);
			}
			else if (flavor.equals(FreeEgTrack.FLAVOR))
			{
				if (target instanceof FreeEgTrack)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
			}
			else if (flavor.equals(FreeEgTrackSelection.flavor))
			{
				// Free EG track selections use the same range rules with a limit of 4. For
				// example, index 2 with length 2 gives 4 and is accepted, while index 3 with
				// length 2 gives 5 and is refused.
				if (target instanceof FreeEgTrack)
				{
					FreeEgTrackSelection tsel = (FreeEgTrackSelection)Clipboard2.getDraggedData();

					tp = tsel.getChild(0).getParent();
					tn = target.getParent();

					sid0 = ((FreeEgTrack)target).getIndex();

					if (Clipboard2.isDraggedItem(device) && (tp == tn))
					{
						if ((sid0 >= tsel.getRangeStart()) && (sid0 <= tsel.getRangeEnd()))
							bCanPaste = false;
						else if (action == DnDConstants.ACTION_MOVE)
							bCanPaste = true;
						else if (sid0 < tsel.getRangeStart() && 
							(sid0 + tsel.getLength() > tsel.getRangeStart()))
							bCanPaste = false;
						else
							bCanPaste = ((sid0 + tsel.getLength()) <= 4);
					}
					else
						bCanPaste = ((sid0 + tsel.getLength()) <= 4);
				}
			}
			else if (flavor.equals(Arpeggiator.FLAVOR))
			{
				// An arpeggiator can go onto another arpeggiator, or onto a voice that does not
				// own it and is not in pattern mode.
				if (target instanceof Arpeggiator)
					bCanPaste = (target != Clipboard2.getDraggedData());
				else if (target instanceof Voice)
					bCanPaste = (target != ((Arpeggiator) Clipboard2.getDraggedData()).getParent()) && 
						!((Voice)target).isPatternMode();
			}
			else if (flavor.equals(SequenceCollection.flavor))
			{
				// Sequence collections, single sequences and sequence selections delegate to
				// PasteVoices, in that order of methods.
				bCanPaste = PasteVoices.canPaste(device, target);
			}
			else if (flavor.equals(Sequence2.flavor))
			{
				bCanPaste = PasteVoices.canDelete(device, target);
			}
			else if (flavor.equals(An1xSequenceSelection.flavor))
			{
				bCanPaste = PasteVoices.canPasteAt(device, target, action);
			}
			else if (flavor.equals(SongCollection.flavor))
			{
				// Song collections are accepted only from another document, and only onto a
				// document node or a song collection.
				bCanPaste = !Clipboard2.isDraggedItem(device) && 
					((target instanceof An1xSynthDocument) || (target instanceof SongCollection));
			}
			else if (flavor.equals(PatternSequence.flavor))
			{
				if (target instanceof PatternSequence)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
			}
			else if (flavor.equals(RhythmTrack.flavor))
			{
				if (target instanceof RhythmTrack)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
			}
			else if (flavor.equals(An200PatternRhythmTrackSelection.flavor))
			{
				// Rhythm track selections use the range rules with a limit of 4 tracks.
				if (target instanceof RhythmTrack)
				{
					An200PatternRhythmTrackSelection rsel = (An200PatternRhythmTrackSelection)Clipboard2.getDraggedData();

					tp = rsel.getChild(0).getParent();
					tn = target.getParent();

					sid0 = ((RhythmTrack)target).getIndex();

					if (Clipboard2.isDraggedItem(device) && (tp == tn))
					{
						if ((sid0 >= rsel.getRangeStart()) && (sid0 <= rsel.getRangeEnd()))
							bCanPaste = false;
						else if (action == DnDConstants.ACTION_MOVE)
							bCanPaste = true;
						else if (sid0 < rsel.getRangeStart() && 
							(sid0 + rsel.getLength() > rsel.getRangeStart()))
							bCanPaste = false;
						else
							bCanPaste = ((sid0 + rsel.getLength()) <= 4);
					}
					else
						bCanPaste = ((sid0 + rsel.getLength()) <= 4);
				}
			}
			else if (flavor.equals(RhythmTrackStep.flavor))
			{
				if (target instanceof RhythmTrackStep)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
			}
			else if (flavor.equals(An200PatternRhythmTrackStepSelection.flavor))
			{
				// Rhythm track step selections allow up to 16. For example, index 12 with length 4
				// gives 16 and is accepted, while index 13 gives 17 and is refused.
				if (target instanceof RhythmTrackStep)
				{
					An200PatternRhythmTrackStepSelection ssel = (An200PatternRhythmTrackStepSelection)Clipboard2.getDraggedData();

					tp = ssel.getChild(0).getParent();
					tn = target.getParent();

					sid0 = ((RhythmTrackStep)target).getIndex();

					if (Clipboard2.isDraggedItem(device) && (tp == tn))
					{
						if ((sid0 >= ssel.getRangeStart()) && (sid0 <= ssel.getRangeEnd()))
							bCanPaste = false;
						else if (action == DnDConstants.ACTION_MOVE)
							bCanPaste = true;
						else if (sid0 < ssel.getRangeStart() && 
							(sid0 + ssel.getLength() > ssel.getRangeStart()))
							bCanPaste = false;
						else
							bCanPaste = ((sid0 + ssel.getLength()) <= 16);
					}
					else
						bCanPaste = ((sid0 + ssel.getLength()) <= 16);
				}
			}
			else if (flavor.equals(Song.flavor))
			{
				// Songs, song selections and song measure selections delegate to PasteSupport.
				bCanPaste = PasteSupport.isForeignNode(target);
			}
			else if (flavor.equals(An200SongSelection.flavor))
			{
				bCanPaste = PasteSupport.canPasteFolderNode(device, target, action);
			}
			else if (flavor.equals(SongMeasure.flavor))
			{
				bCanPaste = (target instanceof SongMeasure) && (target != Clipboard2.getDraggedData());
			}
			else if (flavor.equals(An200SongMeasureSelection.flavor))
			{
				bCanPaste = PasteSupport.canPasteCatalogNode(device, target, action);
			}
			else if (flavor.equals(SystemSettings.flavor))
			{
				// System settings can replace another settings node or be dropped on a document
				// node. A local drag is refused when the target document's own system data part is
				// the dragged object.
				if (target instanceof SystemSettings)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (target != Clipboard2.getDraggedData());
				}
				else if (target instanceof An1xSynthDocument)
				{
					if (!Clipboard2.isDraggedItem(device))
						bCanPaste = true;
					else
						bCanPaste = (((An1xSynthDocument)target).getSystemDataPart() != Clipboard2.getDraggedData());
				}
			}
			else if (flavor.equals(PresetArpeggio.flavor))
			{
				// Preset entries can only be copied, never moved: arpeggio presets onto an
				// Arpeggiator, pattern names onto a SongMeasure.
				bCanPaste = (target instanceof Arpeggiator) && (action == DnDConstants.ACTION_COPY);
			}
			else if (flavor.equals(PresetPatternName.flavor))
			{
				bCanPaste = (target instanceof SongMeasure) && (action == DnDConstants.ACTION_COPY);
			}
			else if (flavor.equals(VoiceEntry.flavor))
			{
				// Database entries and database selections delegate to VoiceEdit and SongEdit,
				// which also receive the action.
				bCanPaste = VoiceEdit.canDropVoiceEntry(device, target, action);
			}
			else if (flavor.equals(DatabaseVoiceSelection.flavor))
			{
				bCanPaste = VoiceEdit.fitsVoiceEntry(device, target, action);
			}
			else if (flavor.equals(SequenceDatabaseEntry.flavor))
			{
				bCanPaste = VoiceEdit.canDropVoice(device, target, action);
			}
			else if (flavor.equals(DatabaseSequenceSelection.flavor))
			{
				bCanPaste = VoiceEdit.fitsVoice(device, target, action);
			}
			else if (flavor.equals(SongEntry.flavor))
			{
				bCanPaste = SongEdit.canDropSong(device, target, action);
			}
			else if (flavor.equals(An200DatabaseSongSelection.flavor))
			{
				bCanPaste = SongEdit.fitsSong(device, target, action);
			}

			if (bCanPaste)
				return true;
		}

		return false;
	}

	/**
	 * Builds the context menu for the selection. It returns null when nothing is selected, or when
	 * the types are mixed (after an error dialog). A new menu is created for each non-null
	 * selected path, so the menu returned is the one built for the last of them, and null if every
	 * path was null. Each group of items is added only when its own can* test or type list allows
	 * the node.
	 */
	@Override
	public final JPopupMenu createPopupMenu()
	{
		JPopupMenu	popup;
		JMenuItem	item;
		TreePath[]	tp;
		Object		o;
		BaseNode	obj;
		boolean		bEnabled;

		popup = null;
		
		if ((tp = getSelectionPaths()) == null)
			return null;

		if (!isSameTypeSelection())
		{
			JOptionPane.showMessageDialog(context, "Multiple selection can only be composed of objects of same type", 
				"an1x.Factory", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		for (int i = 0; i < tp.length; i++)
		{
			if (tp[i] == null)
				continue;

			o = tp[i].getLastPathComponent();

			popup = new JPopupMenu();
			// The types listed below can be initialised. Any other type gets no Initialise item.
			bEnabled = false;

			//	"Init"
			if (o instanceof An1xSynthDocument)		bEnabled = true;
			if (o instanceof VoiceCollection)		bEnabled = true;
			if (o instanceof Voice)					bEnabled = true;
			if (o instanceof SceneCollection)		bEnabled = true;
			if (o instanceof Scene)					bEnabled = true;
			if (o instanceof PatternSequence)		bEnabled = true;
			if (o instanceof RhythmTrack)			bEnabled = true;
			if (o instanceof RhythmTrackStep)		bEnabled = true;
			if (o instanceof pattern.model.SceneCollection)	bEnabled = true;
			if (o instanceof VoiceScene)			bEnabled = true;
			if (o instanceof SongCollection)		bEnabled = true;
			if (o instanceof Song)					bEnabled = true;
			if (o instanceof SongMeasure)			bEnabled = true;
			if (o instanceof SequenceCollection)	bEnabled = true;
			if (o instanceof Sequence2)				bEnabled = true;
			if (o instanceof FreeEg)				bEnabled = true;
			if (o instanceof FreeEgTrack)			bEnabled = true;
			if (o instanceof Arpeggiator)			bEnabled = true;
			if (o instanceof Effects)				bEnabled = true;
			if (o instanceof ReverbUnit)			bEnabled = true;
			if (o instanceof VariationEffect)		bEnabled = true;
			if (o instanceof DelayEffect)			bEnabled = true;
			if (o instanceof EqEffect)				bEnabled = true;
			if (o instanceof SystemSettings)		bEnabled = true;

			if (bEnabled)
			{
				// The Initialise item runs MoveAction, the same class that createInitialiseAction
				// returns.
				item = new JMenuItem("Initialise");
				item.addActionListener(new MoveAction(this));
				popup.add(item);
			}
			else
			{
				// With bThrowError false, showCannotSelect returns at once, so this and the
				// similar calls below show nothing.
				showCannotSelect(o, false, "initialising");
			}

			//	"Rename"
			if (canRename(o, false))
				if (getSelectionCount() == 1)
				{
					// Rename appears only for a single selected Voice, the only type canRename
					// accepts.
					item = new JMenuItem("Rename");
					item.addActionListener(new RenameAction(this));
					popup.add(item);
				}

			//	"Insert/Delete"
			bEnabled = false;

			if (o instanceof Voice)					bEnabled = true;
			if (o instanceof Scene)					bEnabled = true;
			if (o instanceof VoiceScene)			bEnabled = true;
			if (o instanceof RhythmTrack)			bEnabled = true;
			if (o instanceof RhythmTrackStep)		bEnabled = true;
			if (o instanceof Song)					bEnabled = true;
			if (o instanceof SongMeasure)			bEnabled = true;
			if (o instanceof FreeEgTrack)			bEnabled = true;
			// A sequence takes part in insert and delete only when it sits in a
			// SequenceCollection. A sequence under a voice is excluded.
			if ((o instanceof Sequence2) && (((Sequence2)o).getParent() instanceof SequenceCollection))	bEnabled = true;

			if (bEnabled)
			{
				// Insert runs ReorderAction and Delete runs DeleteSelectionAction, matching
				// createInsertAction and createDeleteAction.
				item = new JMenuItem("Insert");
				item.addActionListener(new ReorderAction(this));
				popup.add(item);

				item = new JMenuItem("Delete");
				item.addActionListener(new DeleteSelectionAction(this));
				popup.add(item);
			}
			else
			{
				showCannotSelect(o, false, "insertion/deletion");
			}

			// Sorting by name or by category is offered only on a voice collection.
			if (o instanceof VoiceCollection)
			{
				popup.addSeparator();

				item = new JMenuItem("Sort by Name");
				item.addActionListener(new SortByNameAction(this));
				popup.add(item);

				item = new JMenuItem("Sort by Category");
				item.addActionListener(new SortByCategoryAction(this));
				popup.add(item);
			}

			//	"List References..."
			if (canListReferences(o, false))
			{
				// The node comes from the first selected path. The item appears only when a single
				// node is selected and device.fireNodeChanged returns true for it.
				obj = (BaseNode)(getSelectionPaths()[0].getLastPathComponent());

				if (getSelectionCount() == 1)
				if (device.fireNodeChanged(obj))
				{
					popup.addSeparator();

					item = new JMenuItem("List References ...");
					item.addActionListener(new ShowReferencesAction(this));
					popup.add(item);
				}
			}

			//	"List Referenced Sequences..." for a voice with an
			//	enabled arpeggiator
			Voice v;
			Arpeggiator arp;

			// A single voice gets this item only when its arpeggiator has getEnabled() equal to 1
			// and getSequenceMode() above 2.
			if ((o instanceof Voice) && (getSelectionCount() == 1))
			{
				v = (Voice)o;
				arp = v.getModulation();

				if (arp.getEnabled() == 1) 
					if (arp.getSequenceMode() > 2)
					{
						popup.addSeparator();

						item = new JMenuItem("List Referenced Sequences ...");
						item.addActionListener(new ListReferencesAction(this));
						popup.add(item);
					}
			}

			//	Import/Export Entry
			String import_str = "Import from " + MidiInterfaceTester.deviceName(Settings.primaryDeviceType);
			// Labels are built from the device names of the configured primary and secondary
			// device types. The primary labels get " (P)" only when a secondary device is enabled.
			// The secondary labels always end in " (S)", but they are used only inside the
			// secondary block.
			String import_str2 = "Import from " + MidiInterfaceTester.deviceName(Settings.secondaryDeviceType) + " (S)";
			String export_str = "Export to " + MidiInterfaceTester.deviceName(Settings.primaryDeviceType);
			String export_str2 = "Export to " + MidiInterfaceTester.deviceName(Settings.secondaryDeviceType) + " (S)";

			if (Settings.secondaryDeviceEnabled)
			{
				import_str += " (P)";
				export_str += " (P)";
			}

			// Each transfer item stores its PortType in the "Port" client property, so one action
			// class serves both ports.
			if (canImportMemory(o, PortType.PRIMARY, false))
			{
				popup.addSeparator();
				item = new JMenuItem(import_str + " Memory");
				item.addActionListener(new ImportAction2(this));
				item.putClientProperty("Port", PortType.PRIMARY);
				popup.add(item);
			}

			// Export items appear only when AppOptions.showSecondaryPorts() is true. A separator
			// is added before an export item only if no import item has just opened the group, so
			// each group starts with one separator.
			if (AppOptions.showSecondaryPorts())
			if (canExportMemory(o, PortType.PRIMARY, false))
			{
				if (!canImportMemory(o, PortType.PRIMARY, false))
					popup.addSeparator();

				item = new JMenuItem(export_str + " Memory");
				item.addActionListener(new CopyAction(this));
				item.putClientProperty("Port", PortType.PRIMARY);
				popup.add(item);
			}

			// Edit buffer transfers are offered only for a single selected node.
			if (getSelectionCount() == 1)
			{
				if (canImportEditBuffer(o, PortType.PRIMARY, false))
				{
					popup.addSeparator();
					item = new JMenuItem(import_str + " Edit Buffer");
					item.addActionListener(new ImportEditBufferAction(this));
					item.putClientProperty("Port", PortType.PRIMARY);
					popup.add(item);
				}

				if (AppOptions.showSecondaryPorts())
				if (canExportEditBuffer(o, PortType.PRIMARY, false))
				{
					if (!canImportEditBuffer(o, PortType.PRIMARY, false))
						popup.addSeparator();

					item = new JMenuItem(export_str + " Edit Buffer");
					item.addActionListener(new ExportEditBufferAction(this));
					item.putClientProperty("Port", PortType.PRIMARY);
					popup.add(item);
				}
			}

			// Mirrors the primary items for the secondary port, using its own device type in each
			// can* test.
			if (Settings.secondaryDeviceEnabled)
			{
				if (canImportMemory(o, PortType.SECONDARY, false))
				{
					popup.addSeparator();
					item = new JMenuItem(import_str2 + " Memory");
					item.addActionListener(new ImportAction2(this));
					item.putClientProperty("Port", PortType.SECONDARY);
					popup.add(item);
				}

				if (AppOptions.showSecondaryPorts())
				if (canExportMemory(o, PortType.SECONDARY, false))
				{
					if (!canImportMemory(o, PortType.SECONDARY, false))
						popup.addSeparator();

					item = new JMenuItem(export_str2 + " Memory");
					item.addActionListener(new CopyAction(this));
					item.putClientProperty("Port", PortType.SECONDARY);
					popup.add(item);
				}

				if (getSelectionCount() == 1)
				{
					if (canImportEditBuffer(o, PortType.SECONDARY, false))
					{
						popup.addSeparator();
						item = new JMenuItem(import_str2 + " Edit Buffer");
						item.addActionListener(new ImportEditBufferAction(this));
						item.putClientProperty("Port", PortType.SECONDARY);
						popup.add(item);
					}

					if (AppOptions.showSecondaryPorts())
					if (canExportEditBuffer(o, PortType.SECONDARY, false))
					{
						if (!canImportEditBuffer(o, PortType.SECONDARY, false))
							popup.addSeparator();

						item = new JMenuItem(export_str2 + " Edit Buffer");
						item.addActionListener(new ExportEditBufferAction(this));
						item.putClientProperty("Port", PortType.SECONDARY);
						popup.add(item);
					}
				}
			}

			//	AN200 array type operations
			if ((o instanceof An1xSynthDocument) && (device.getSource() == SynthType.AN200_SYX))
			{
				// Shown only for AN200 documents. Within each add and remove pair, the
				// hasVoiceBank or hasSongs result means exactly one item of the pair appears. Add
				// Patterns runs InsertAction and Add Songs runs DeleteAction.
				popup.addSeparator();

				if ((device.getSource() == SynthType.AN200_SYX) && 
					!device.hasVoiceBank())
				{
					item = new JMenuItem("Add Patterns");
					item.addActionListener(new InsertAction(this));
					popup.add(item);
				}

				if ((device.getSource() == SynthType.AN200_SYX) && 
					!device.hasSongs())
				{
					item = new JMenuItem("Add Songs");
					item.addActionListener(new DeleteAction(this));
					popup.add(item);
				}

				if ((device.getSource() == SynthType.AN200_SYX) && 
					device.hasVoiceBank())
				{
					item = new JMenuItem("Remove Patterns");
					item.addActionListener(new RemovePatternsAction(this));
					popup.add(item);
				}

				if ((device.getSource() == SynthType.AN200_SYX) && 
					device.hasSongs())
				{
					item = new JMenuItem("Remove Songs");
					item.addActionListener(new RemoveSongsAction(this));
					popup.add(item);
				}
			}

			//	"Add to Library"
			if (AppOptions.showLibraryItems())
			{
				// Library export is offered for documents, collections, voices and songs, and for
				// sequences only when they sit in a SequenceCollection.
				bEnabled = false;

				if (o instanceof An1xSynthDocument)		bEnabled = true;
				if (o instanceof VoiceCollection)		bEnabled = true;
				if (o instanceof SequenceCollection)	bEnabled = true;
				if (o instanceof SongCollection)		bEnabled = true;
				if (o instanceof Voice)					bEnabled = true;
				if (o instanceof Song)					bEnabled = true;

				if (!bEnabled)
				{
					if (o instanceof Sequence2)
						bEnabled = (((Sequence2)o).getParent() instanceof SequenceCollection);
					else
						showCannotSelect(o, false, "Add to Library");
				}

				if (bEnabled)
				{
					popup.addSeparator();

					item = new JMenuItem("Add to Library");
					item.addActionListener(new ExportTreeAction(this));
					popup.add(item);
				}
			}

			//	Song commands
			if ((o instanceof SongMeasure) && (getSelectionCount() == 1))
			{
				// Both song measure items use SetSongMeasureAction and differ only by their
				// "Command" client property, 0x3ffe or 0x3fff.
				JMenuItem sm1;
				JMenuItem sm2;

				sm1 = new JMenuItem("End Song");
				sm2 = new JMenuItem("Blank Measure");

				popup.addSeparator();
				popup.add(sm1);
				popup.add(sm2);

				sm1.addActionListener(new SetSongMeasureAction(this));
				sm2.addActionListener(new SetSongMeasureAction(this));

				sm1.putClientProperty("Command", Integer.valueOf(0x3ffe));
				sm2.putClientProperty("Command", Integer.valueOf(0x3fff));
			}

			//	Clipboard commands
			bEnabled = true;

			// Preset lists and preset entries get no clipboard items at all.
			if (o instanceof PresetPatternNameList)				bEnabled = false;
			if (o instanceof PresetPatternName)					bEnabled = false;
			if (o instanceof PresetRhythmTrackInstrumentList)	bEnabled = false;
			if (o instanceof RhythmTrackInstrumentName)			bEnabled = false;
			if (o instanceof PresetArpeggios)					bEnabled = false;
			if (o instanceof PresetArpeggio)					bEnabled = false;

			if (!bEnabled)
			{
				showCannotSelect(o, false, "cut or copy");
			}
			else
			{
				JMenuItem mi;

				popup.addSeparator();

				mi = new JMenuItem("Cut");
				// Each clipboard item uses the name of the standard TransferHandler cut, copy or
				// paste action as its command, and all three go to the same dragHandler listener.
				mi.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
				mi.addActionListener(dragHandler);

				// Enablement comes from canCut, canCopy and canPaste, which look at the lead
				// selection and not at this loop's node.
				mi.setEnabled(canCut());
				popup.add(mi);

				mi = new JMenuItem("Copy");
				mi.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
				mi.addActionListener(dragHandler);

				mi.setEnabled(canCopy());
				popup.add(mi);

				mi = new JMenuItem("Paste");
				mi.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
				mi.addActionListener(dragHandler);

				mi.setEnabled(canPaste());
				popup.add(mi);
			}
		}

		// Null when every selected path was null.
		return popup;
	}

	/**
	 * Fully qualified because the simple name TreeTransferHandler is imported from common.tree for
	 * the return type. The handler gets this tree as both the tree and the third argument.
	 */
	@Override
	protected final TreeTransferHandler createTransferHandler()
	{
		return new welveRio.browser.TreeTransferHandler(this, context, this);
	}

	/**
	 * Shows nothing when bThrowError is false. Otherwise o must be a BaseNode, and the dialog
	 * reads the node's label, then "(s) cannot be selected for ", then op.
	 */
	private void showCannotSelect(Object o, boolean bThrowError, String op)
	{
		if (!bThrowError)
			return;

		BaseNode node = (BaseNode)o;

		JOptionPane.showMessageDialog(context, 
			node.getLabel() + "(s)" + " cannot be selected for " + op, 
			"an1x.Factory", JOptionPane.ERROR_MESSAGE);
	}

//---------------------------------------------------------------------------
//
//	Invocation from popup menu
//
//---------------------------------------------------------------------------
	@Override
	protected final Action createDeleteAction()
	{	return new DeleteSelectionAction(this);	}

	/**
	 * These factories give the base class the same action classes the popup menu uses. The
	 * references factory returns null.
	 */
	@Override
	protected final Action createExportEditBufferAction()
	{	return new ExportEditBufferAction(this);	}

	@Override
	protected final Action createExportMemoryAction()
	{	return new CopyAction(this);	}

	@Override
	protected final Action createImportEditBufferAction()
	{	return new ImportEditBufferAction(this);	}

	@Override
	protected final Action createImportMemoryAction()
	{	return new ImportAction2(this);	}

	@Override
	protected final Action createInitialiseAction()
	{	return new MoveAction(this);	}

	@Override
	protected final Action createInsertAction()
	{	return new ReorderAction(this);	}

	@Override
	protected final Action createReferencesAction()
	{	return null;	}

	@Override
	protected final Action createRenameAction()
	{	return new RenameAction(this);	}

//---------------------------------------------------------------------------
//
//	Support objects
//
//---------------------------------------------------------------------------
	@Override
	protected final DefaultTreeCellRenderer createCellRenderer()
	{	return new HighlightTreeCellRenderer(this);	}

//---------------------------------------------------------------------------
//
//	Tree node transferables
//
//---------------------------------------------------------------------------
	@Override
	protected final boolean importTransferable(Transferable xferable, int action, Point point)
	{
		// The clipboard is claimed for this tree before the drop is handled. A DropHandler is then
		// created with the main window, the drop point, the action and the transferable, and
		// started. The method returns true without looking at how that handler ends.
		Clipboard2.claim(this);

		DropHandler dh = new DropHandler(this, context.getMainWindow(), point, action, xferable);
		dh.start();

		return true;
	}

//---------------------------------------------------------------------------
//
//	Linkage to MIDI services
//
//---------------------------------------------------------------------------
	final boolean canImportEditBuffer(Object o, PortType port, boolean bThrowError)
	{
		// Edit buffer import works only when the port's device type maps to the AN1X synthesizer.
		if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN1X_SYNTHESIZER)
		{
			showCannotSelect(o, bThrowError, "MIDI Edit Buffer import");
			return false;
		}

		// Voices always qualify. A sequence qualifies only under a voice or in a sequence
		// collection. That branch returns false without a dialog even when bThrowError is true.
		if (o instanceof Voice)					return true;
		if (o instanceof Sequence2)
			return (((Sequence2)o).getParent() instanceof Voice) || 
				(((Sequence2)o).getParent() instanceof SequenceCollection);

		showCannotSelect(o, bThrowError, "MIDI Edit Buffer import");
		return false;
	}

	/**
	 * Clicks use the edit buffer export rule, so the handled nodes are voices and suitably placed
	 * sequences.
	 */
	@Override
	protected final boolean canHandleClick(Object o, PortType port, boolean bThrowError)
	{
		return canExportEditBuffer(o, port, bThrowError);
	}

	/**
	 * A voice can be sent on any port type. A sequence cannot be sent when the port's device is an
	 * AN200, and must then sit under a voice or in a sequence collection.
	 */
	private boolean canExportEditBuffer(Object o, PortType port, boolean bThrowError)
	{
		if (o instanceof Voice)
			return true;

		if ((o instanceof Sequence2) && (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN200_SYNTHESIZER))
			return (((Sequence2)o).getParent() instanceof Voice) || 
				(((Sequence2)o).getParent() instanceof SequenceCollection);

		showCannotSelect(o, bThrowError, "MIDI edit buffer export");
		return false;
	}

	final boolean canImportMemory(Object o, PortType port, boolean bThrowError)
	{
		// Memory import also requires an AN1X device on the port. Document, voice collection,
		// voice and system settings nodes import whole.
		if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN1X_SYNTHESIZER)
		{
			showCannotSelect(o, bThrowError, "MIDI import");
			return false;
		}

		if (o instanceof An1xSynthDocument)		return true;
		if (o instanceof VoiceCollection)		return true;
		if (o instanceof Voice)					return true;
		if (o instanceof SystemSettings)		return true;

		if (o instanceof SequenceCollection)
		{
			if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN200_SYNTHESIZER)
				return true;
		}
		else if (o instanceof Sequence2)
		{
			// As with the edit buffer, a sequence that is not placed under a voice or in a
			// sequence collection returns false here without a dialog.
			return (((Sequence2)o).getParent() instanceof Voice) || 
				(((Sequence2)o).getParent() instanceof SequenceCollection);
		}

		showCannotSelect(o, bThrowError, "MIDI import");
		return false;
	}

	final boolean canExportMemory(Object o, PortType port, boolean bThrowError)
	{
		// Memory export checks the port's device type per node type. Documents, voice collections
		// and voices export to any device. Sequence nodes are refused for an AN200. Songs, song
		// collections and app.system2 settings need an AN200, and the imported SystemSettings
		// needs an AN1X.
		if (o instanceof An1xSynthDocument)		return true;
		if (o instanceof VoiceCollection)		return true;
		if (o instanceof Voice)					return true;

		if (o instanceof SequenceCollection)
		{
			if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN200_SYNTHESIZER)
				return true;
		}
		else if (o instanceof Sequence2)
		{
			if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) != SynthType.AN200_SYNTHESIZER)
				return (((Sequence2)o).getParent() instanceof Voice) || 
					(((Sequence2)o).getParent() instanceof SequenceCollection);
		}
		else if ((o instanceof SongCollection) || 
			(o instanceof Song) || 
			(o instanceof app.system2.SystemSettings))
		{
			if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) == SynthType.AN200_SYNTHESIZER)
				return true;
		}
		else if  (o instanceof SystemSettings)
		{
			if (MidiInterfaceTester.synthTypeOf(MidiInterfaceTester.getDeviceType(port)) == SynthType.AN1X_SYNTHESIZER)
				return true;
		}

		showCannotSelect(o, bThrowError, "MIDI export");
		return false;
	}

	private boolean canRename(Object o, boolean bThrowError)
	{
		// Only voices can be renamed. Every other node is refused, with a dialog when bThrowError
		// is true.
		if (o instanceof Voice)					return true;

		showCannotSelect(o, bThrowError, "renaming");
		return false;
	}

//---------------------------------------------------------------------------
//
//	Drag feedback
//
//---------------------------------------------------------------------------
	@Override
	protected final void updateDropFeedback(DropTargetDragEvent dtde, Object o, boolean throwError)
	{
		// Updates insertion feedback while dragging over node o. A position equal to Clipboard2's
		// stored drag location is ignored.
		Point p = dtde.getLocation();
		boolean bFeedback = false;
		boolean bClipboardDocument = false;
		int i = 0;

		if (p.equals(Clipboard2.getDragLocation()))
			return;

		//	Feedback is only given when moving nodes within the clipboard's document
		if (o != null && dtde.getDropAction() == DnDConstants.ACTION_MOVE && Clipboard2.isDraggedItem(device))
		{
			// Set whenever this is a move within this document, even if no flavor branch matches
			// below.
			bClipboardDocument = true;

			// Only the first supported flavor in this else-if chain is checked. Voices accept any
			// voice other than the dragged one. Every other type needs a target of the same type
			// with the same parent as the dragged node, or as the first child of a dragged
			// selection. i then holds the target's index.
			if (dtde.isDataFlavorSupported(Voice.FLAVOR))
			{
				if (o instanceof Voice && o != Clipboard2.getDraggedData())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An1xVoiceSelection.flavor))
			{
				if (o instanceof Voice && o != Clipboard2.getDraggedData())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(Scene.flavor))
			{
				if (o instanceof Scene && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(SceneSelection.flavor))
			{
				if (o instanceof Scene && ((BaseNode) o).getParent() == 
					((SceneSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(VoiceScene.flavor))
			{
				if (o instanceof VoiceScene && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An200VoiceSceneSelection.flavor))
			{
				if (o instanceof VoiceScene && ((BaseNode) o).getParent() == 
					((An200VoiceSceneSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(FreeEgTrack.FLAVOR))
			{
				if (o instanceof FreeEgTrack && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(FreeEgTrackSelection.flavor))
			{
				if (o instanceof FreeEgTrack && ((BaseNode) o).getParent() == 
					((FreeEgTrackSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(Sequence2.flavor))
			{
				if (o instanceof Sequence2 && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An1xSequenceSelection.flavor))
			{
				if (o instanceof Sequence2 && ((BaseNode) o).getParent() == 
					((An1xSequenceSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(RhythmTrack.flavor))
			{
				if (o instanceof RhythmTrack && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An200PatternRhythmTrackSelection.flavor))
			{
				if (o instanceof RhythmTrack && ((BaseNode) o).getParent() == 
					((An200PatternRhythmTrackSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(RhythmTrackStep.flavor))
			{
				if (o instanceof RhythmTrackStep && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An200PatternRhythmTrackStepSelection.flavor))
			{
				if (o instanceof RhythmTrackStep && ((BaseNode) o).getParent() == 
					((An200PatternRhythmTrackStepSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(Song.flavor))
			{
				if (o instanceof Song && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An200SongSelection.flavor))
			{
				if (o instanceof Song && ((BaseNode) o).getParent() == 
					((An200SongSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(SongMeasure.flavor))
			{
				if (o instanceof SongMeasure && ((BaseNode) o).getParent() == ((BaseNode) Clipboard2.getDraggedData()).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
			else if (dtde.isDataFlavorSupported(An200SongMeasureSelection.flavor))
			{
				if (o instanceof SongMeasure && ((BaseNode) o).getParent() == 
					((An200SongMeasureSelection) Clipboard2.getDraggedData()).getChild(0).getParent())
				{
					bFeedback = true;
					i = ((BaseNode) o).getIndex();
				}
			}
		}

		// Called for every new position, including when bFeedback is false and i is 0.
		Clipboard2.showTreeFeedback(p, this, i, throwError, bFeedback, bClipboardDocument);
	}

	@Override
	public final void populateCombo(JComboBox cb)
	{
		NamedValue nv;

		// The combo gets two named entries, Voice first and Sequence second.
		nv = new NamedValue("Voice", 0, 1, 128);
		cb.addItem(nv);

		nv = new NamedValue("Sequence", 10, 1, 128);
		cb.addItem(nv);
	}

//---------------------------------------------------------------------------
//
//	Support methods for editing operations
//
//---------------------------------------------------------------------------
	final boolean canListReferences(Object o, boolean bThrow)
	{
		// Only voices and sequences have references to list.
		if (!(o instanceof Voice) && !(o instanceof Sequence2))
		{
			showCannotSelect(o, bThrow, "listing references");
			return false;
		}

		return true;
	}

	private void listReferences(SortEdit op, BaseNode destination, CompoundEdit2 edit)
	{
		// Only a voice collection destination adds sort edits, built from the operation's targets
		// and the collection's children. Other destinations leave the compound edit unchanged.
		if (destination instanceof VoiceCollection)
		{
			PatternTransferHandler.addSortEdit(device, op.getTargets(), destination.getChildArray(), edit);
		}
	}

//---------------------------------------------------------------------------
//
//	Event handling
//
//---------------------------------------------------------------------------
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		TreePath	tp;
		Object		obj;
		Voice		voice;
		PortType	port;

		// Acts on the lead selection, not on the node under the pointer.
		if ((tp = getSelectionPath()) == null)
			return;

		obj = tp.getLastPathComponent();
		
		if (obj == null)
			return;

		// Only voices react to clicks. Holding Alt sends to the secondary port instead of the
		// primary.
		if (obj instanceof Voice)
		{
			voice = (Voice)obj;

			//	Alt selects the secondary port
			if ((event.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == 0)
				port = PortType.PRIMARY;
			else
				port = PortType.SECONDARY;

			// AWT reports a triple click as events with counts 1, 2 and 3, so a triple click also
			// sends the voice on the second click before the router dialog opens.
			if (event.getClickCount() == 2)
				handleClick(voice, port);

			if (event.getClickCount() == 3)
				if (port != null)		//triple-click opens the MIDI router dialog
					handleTripleClick(port);
		}
	}

	//	Double-click sends the node to the edit buffer
	@Override
	protected final void handleClick(BaseNode node, PortType port)
	{	final EditBase op = new SendToEditBuffer(getParent(), port, node);
		op.redo();
	}

	@Override
	public final void handleTripleClick(PortType port)
	{	MidiRouterDialog mrd = new MidiRouterDialog();

		mrd.show(context.getMainWindow(), port);
	}
}
