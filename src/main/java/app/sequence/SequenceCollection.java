/*
 * A node that creates 128 Sequence2 children with indexes 0 to 127 in its constructor and hands
 * them back by index through getSequence.
 */
package app.sequence;

import welveRio.An1xSynthDocument;
import common.tree.LeafNode;

import java.awt.datatransfer.DataFlavor;

/**
 * Collection of the user sequences.
 */
public class SequenceCollection extends LeafNode
{
   //Clipboard Transfer
   public final static DataFlavor  flavor = new DataFlavor(SequenceCollection.class, "An1x Sequence Collection");


   /**Constructor*/
   public SequenceCollection(final An1xSynthDocument owner)
   {
      super(owner, 0);

      //Create object
      text = "User Sequences";
      // Each child's index sets its number label and its default "USERSEQ" name.
      textLength = text.length();

      //Children
      for(int j=0; j<128; j++)
         super.addChild(new Sequence2(this, j));

      //Set Flavor
      flavors[0] = flavor;
   }

   /**Clone Object*/
   @Override
public Object clone()
   {
      // The clone starts with 128 fresh, reset sequences before copyInto copies the base state;
      // the cast needs the parent to be an An1xSynthDocument.
      final SequenceCollection node = new SequenceCollection(((An1xSynthDocument)parent));

      copyInto(node);

      return node;
   }

   /**Label*/
   @Override
public final String getLabel()
   {
      return text;
   }

   /**Get Sequence at Index*/
   public final Sequence2 getSequence(final int i)
   {
      // The cast assumes every child is a Sequence2, which holds for the children the constructor
      // adds.
      return (Sequence2)super.getChild(i);
   }
}
