/*
 * A tree node for one preset rhythm instrument; toString combines the note name and the sound name
 * that SoundTable gives for its index.
 */
package app.preset;

import synth.names.SoundTable;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;

public class RhythmTrackInstrumentName extends BaseNode
  {
  private static DataFlavor flavor
    = new DataFlavor(RhythmTrackInstrumentName.class, "AN200 Rhythm Track Instrument Name");
  
  public RhythmTrackInstrumentName(PresetRhythmTrackInstrumentList parent, int ord)
    {
    super(parent, ord);
    // This stores the class's flavor in the first slot of the inherited flavors array.
    flavors[0] = flavor;
    }
  
  @Override
  public final String getLabel()
    { return "Rhythm Track Instrument Name"; }
  
  @Override
  public final boolean isRoot()
    { return true; }
  
  @Override
  public String toString()
    { return SoundTable.getNoteName(index) +": " +SoundTable.getSoundName(index); }
  }
