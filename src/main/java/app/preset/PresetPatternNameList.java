/*
 * A list node whose resetFlags sets the label and adds one PresetPatternName child for each entry
 * in AcidPatchTable.
 */
package app.preset;

import synth.names.AcidPatchTable;

import common.tree.LeafNode;

import welveRio.An1xSynthDocument;

public final class PresetPatternNameList extends LeafNode
  {
  public PresetPatternNameList(An1xSynthDocument parent)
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
    text = "Preset Pattern Name List";
    textLength = text.length();
    for (int i=0; i<AcidPatchTable.count(); i++)
      addChild(new PresetPatternName(this, i));
    }
  @Override
  public final boolean isRoot()
    { return true; }
  }
