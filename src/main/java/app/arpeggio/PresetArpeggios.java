/*
 * A root node whose children are PresetArpeggio nodes, one per name in ArpeggioNames, added each
 * time resetFlags runs (the constructor's call builds the first set).
 */
package app.arpeggio;

import welveRio.An1xSynthDocument;
import synth.names.ArpeggioNames;
import common.tree.LeafNode;

/**
 * Collection of the preset arpeggios.
 */
public final class PresetArpeggios extends LeafNode
{
   /**Constructor*/
   public PresetArpeggios(final An1xSynthDocument owner)
   {
      super(owner, 0);
      resetFlags();
   }

   /**Leaf*/
   @Override
public final String getLabel()
   {
      return text;
   }

   /**Reset all flags*/
   @Override
public final void resetFlags()
   {
      super.resetFlags();

      text = "Preset Arpeggios";
      textLength = text.length();

      // Each pass adds children with indexes 0 to count()-1, so each PresetArpeggio's index
      // matches the name it displays.
      for(int i=0; i<ArpeggioNames.count(); i++)
         addChild(new PresetArpeggio(this, i));
   }

   /**Root*/
   @Override
public final boolean isRoot()
   {
      return true;
   }
}
