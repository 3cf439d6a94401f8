/*
 * A tree node standing for one preset arpeggio, created by PresetArpeggios with its position as
 * index; it marks itself as root and shows the name ArpeggioNames returns for that index.
 */
package app.arpeggio;

import synth.names.ArpeggioNames;
import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;

/**
 * Preset arpeggio node, named by its index.
 */
public class PresetArpeggio extends BaseNode
{
   //Clipboard Transfer
   public final static DataFlavor  flavor = new DataFlavor(PresetArpeggio.class, "AN1x Preset Arpeggio");

   /**Constructor*/
   public PresetArpeggio(final PresetArpeggios owner, final int i)
   {
      super(owner, i);
      // Slot 0 of the inherited flavors array is set to this class's flavor so clipboard transfers
      // can identify the node.
      flavors[0] = flavor;
   }

   /**Label*/
   @Override
public final String getLabel()
   {
      return "Preset Arpeggio";
   }

   /**Root*/
   @Override
public final boolean isRoot()
   {
      return true;
   }

   /**Name*/
   @Override
public String toString()
   {
      return ArpeggioNames.getName(index);
   }

}
