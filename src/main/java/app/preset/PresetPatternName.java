/*
 * A tree node for one preset pattern; toString looks up its patch name and its name in
 * AcidPatchTable by its index.
 */
package app.preset;

import synth.names.AcidPatchTable;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;

public class PresetPatternName extends BaseNode
  {
  public static final DataFlavor flavor
    = new DataFlavor(PresetPatternName.class, "AN200 Preset Pattern Name");
  
  public PresetPatternName(PresetPatternNameList parent, int ord)
    {
    super(parent, ord);
    // This puts the node's own transfer flavor in the first slot of the inherited flavors array.
    flavors[0] = flavor;
    }
  
  @Override
  public final String getLabel()
    { return "Preset Pattern Name"; }
  
  @Override
  public final boolean isRoot()
    { return true; }
  
  @Override
  public String toString()
    { return AcidPatchTable.getPatchName(index) +": " +AcidPatchTable.getName(index); }
  }
