/*
 * A list node whose resetFlags sets the label and adds one RhythmTrackInstrumentName child for
 * each entry in SoundTable.
 */
package app.preset;

import synth.names.SoundTable;

import common.tree.LeafNode;

import welveRio.An1xSynthDocument;

public final class PresetRhythmTrackInstrumentList extends LeafNode
  {
  public PresetRhythmTrackInstrumentList(An1xSynthDocument parent)
    {
    super(parent, 0);
    // The constructor must call resetFlags, because that is where the label is set and the
    // children are created.
    resetFlags();
    }

  @Override
  public final String getLabel()
    { return text; }

  @Override
  public final void resetFlags()
    {
    super.resetFlags();
    text = "Preset Rhythm Track Instrument List";
    textLength = text.length();
    for (int i=0; i<SoundTable.count(); i++)
      addChild(new RhythmTrackInstrumentName(this, i));
    }
  @Override
  public final boolean isRoot()
    { return true; }
  }
