/*
 * Holds one sequence: six parameter bytes plus 16-step arrays for start notes, velocities, end
 * notes and controls, which readFrom and writeTo stream in one fixed order, with controlB and
 * controlC included only when the forAN2 flag is set. Name and pattern data are kept apart and are
 * only set, copied and compared, never streamed here. checksum sums the parameters and steps;
 * getText and toString show it, and isUnused compares it with the total that resetFlags' defaults
 * produce. resetFlags picks range defaults by parent type and builds the name from the node's
 * index.
 */
package app.sequence;

import welveRio.An1xSynthDocument;
import an1x.patch.Voice;
import common.SynthType;
import common.tree.BaseNode;
import common.tree.RootNode;
import pattern.model.PatternSequence;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An1x sequence.
 * Name and pattern data are kept in separate arrays.  This stores the index,
 * name, as well as sequence data.
 */
public class Sequence2 extends BaseNode
{

   //Clipboard Transfer
   public final static DataFlavor flavor = new DataFlavor(Sequence2.class, "An1x Sequence");

   //Sequence Data
   private byte octaveRange;
   /**
    * Parameter bytes are read and written as single bytes, in the order they are declared.
    */
   private byte pitchRange;

   private byte cutoff;
   private byte resonance;
   private byte attack;
   private byte release;

   /**
    * Each step array holds 16 entries; checksum and resetFlags loop over exactly 16, so the arrays
    * must not be shorter.
    */
   private byte[] startNotes;
   private byte[] velocities;
   private byte[] endNotes;
   private byte[] controlA;
   /**
    * Pattern bytes, 256 at construction; readFrom and writeTo leave them alone, setData replaces
    * the array.
    */
   private byte[] data;
   /**
    * Allocated with 11 bytes, then replaced by resetFlags with the built name, which is also 11
    * bytes for indexes below 999.
    */
   private byte[] name;
   //AN2 ONLY
   private byte[] controlB;
   private byte[] controlC;

   //Time
   private long timestamp;

   //Index
   private int index2;


   /**
    * The arrays are created before resetFlags runs, because resetFlags writes into the step
    * arrays.
    */
   public Sequence2(final BaseNode owner, final int i)
   {
      super(owner, i);

      text = "Sequence";
      textLength = text.length();
      flavors[0] = flavor;

      //Dynamic arrays of static size
      startNotes = new byte[16];
      velocities = new byte[16];
      endNotes = new byte[16];
      controlB = new byte[16];;
      controlA = new byte[16];;
      controlC = new byte[16];;
      data = new byte[256];
      name = new byte[11];

      //Reset
      resetFlags();
   }

   /**Generate Checksum for Verification*/
   private int checksum()
   {
      // Byte fields are summed as signed values, so a stored byte above 127 counts as negative.
      int checksum = 0;

      //Generate checksum from data - used for verification
      checksum += octaveRange;
      checksum += pitchRange;

      checksum += cutoff;
      checksum += resonance;
      checksum += attack;
      checksum += release;

      for(int i=0; i<16; i++)
      {
         checksum += startNotes[i];
         checksum += velocities[i];
         checksum += endNotes[i];
         checksum += controlA[i];

         // Reaches the owning root on each step and casts it to An1xSynthDocument, so the node
         // must sit under such a document when this runs.
         if((((An1xSynthDocument)getOwningRoot()).getSource()==SynthType.AN2) ||
            (((An1xSynthDocument)getOwningRoot()).getSource()==SynthType.AN200_SYX))
         {
            checksum += controlB[i];
            checksum += controlC[i];
         }
      }

     // At most 102 bytes are summed, so the total stays far inside int range and abs only turns a
     // negative total positive.
     return Math.abs(checksum);
   }

   /**Unused (initial) Sequence*/
   public final boolean isUnused()
   {
      // The reset defaults for a parent that isn't a PatternSequence sum to 4 + 8 + 16 × (60 + 100
      // + 60 + 0) = 3532. Any contents with that same sum also count as unused, and a
      // PatternSequence default (7 + 16 + 3520 = 3543) does not.
      if(checksum()==3532)
         return true;
      else
         return false;
   }

   /**Clone Object*/
   @Override
public Object clone()
   {
      // The new node is built and reset first, then every field is overwritten by copyTo.
      final Sequence2 node = new Sequence2(parent, index);
      copyTo(node);
      return node;
   }

   /**Copy This Sequence to Another*/
   public final void copyTo(final Sequence2 seq)
   {
      //Copy base data
      super.copyInto(seq);

      //Copy seq data
      seq.octaveRange = octaveRange;
      seq.pitchRange = pitchRange;

      seq.cutoff = cutoff;
      seq.resonance = resonance;
      seq.attack = attack;
      seq.release = release;

      // Each copy uses this node's array length, so each target array must be at least as long;
      // setData and setName can swap in arrays of other lengths.
      System.arraycopy(startNotes, 0, seq.startNotes, 0, startNotes.length);
      System.arraycopy(velocities, 0, seq.velocities, 0, velocities.length);
      System.arraycopy(endNotes, 0, seq.endNotes, 0, endNotes.length);
      System.arraycopy(controlA, 0, seq.controlA, 0, controlA.length);

      System.arraycopy(controlB, 0, seq.controlB, 0, controlB.length);
      System.arraycopy(controlC, 0, seq.controlC, 0, controlC.length);

      System.arraycopy(data, 0, seq.data, 0, data.length);
      System.arraycopy(name, 0, seq.name, 0, name.length);

      // index2 and timestamp are carried over even though equals ignores them.
      seq.index2 = index2;
      seq.timestamp = timestamp;
   }

   /**Write Data to OutputStream*/
   public final void writeTo(final OutputStream output, final boolean forAN2) throws IOException
   {
      //Write data based on type
      output.write(octaveRange);
      // Must keep the order readFrom uses: six parameter bytes, then 16 bytes for each of four
      // arrays, 70 bytes in all. write(int) sends the low 8 bits of each parameter.
      output.write(pitchRange);
      output.write(cutoff);
      output.write(resonance);
      output.write(attack);
      output.write(release);
      output.write(startNotes);
      output.write(velocities);
      output.write(endNotes);
      output.write(controlA);

      //AN2 only
      if(forAN2)
      {
         // Adds 32 bytes, making 102 for the AN2 layout.
         output.write(controlB);
         output.write(controlC);
      }
   }

   /**Pattern Data*/
   public final byte[] getData()
   {
      // Returns the stored array itself, so a caller's changes alter this node.
      return data;
   }

  /**Text*/
   @Override
public final String getText()
   {
      // Rebuilds and caches text whenever there is an owning root; with no root the last cached
      // text, first "Sequence", is returned. With file "bank.syx" and index 4 the text becomes
      // "bank.syx #005 (3532)".
      RootNode root;

      if((root=getOwningRoot())!=null)
      {
         //Include checksum and filename
         if(root.getFile()!=null)
            text = root.getFile().getName()+" #"+getNumberLabel()+" ("+Integer.toString(checksum())+")";
         else
            text = "Sequence "+getNumberLabel()+" ("+Integer.toString(checksum())+")";
      }

      return text;
   }

   /**Index label*/
   @Override
public final String getNumberLabel()
   {
      //Add padding to get numbers to line up
      final int i = index;
      final StringBuffer buffer = new StringBuffer(50);

      // Zero-pads the 1-based number to three digits: index 4 gives "005", index 9 gives "010",
      // index 120 gives "121".
      if(i<9)
         buffer.append("0");
      if(i<99)
         buffer.append("0");

      buffer.append(i+1);

      return buffer.toString();
   }

   /**Index label padded with spaces*/
   private String paddedNumber()
   {
      //Add padding to get numbers to line up
      final int i = index;
      final StringBuffer buffer = new StringBuffer(50);

      // Same layout as getNumberLabel with spaces, so index 4 gives "  5" and the result is three
      // characters wide for indexes below 999.
      if(i<9)
         buffer.append(" ");
      if(i<99)
         buffer.append(" ");

      buffer.append(i+1);

      return buffer.toString();
   }

   /**Label*/
   @Override
public final String getLabel()
   {
      return "Sequence";
   }

   /**Get Name*/
   public final byte[] getName2()
   {
      // Returns the stored array, not a copy.
      return name;
   }

   /**Read Seqeunce from InputStream*/
   public final void readFrom(final InputStream input, final boolean forAN2) throws IOException
   {
      // Parameters
      octaveRange = (byte)input.read();
      // Reads fields in the order writeTo writes them; each read() result is narrowed to a byte.
      pitchRange = (byte)input.read();
      cutoff = (byte)input.read();
      resonance = (byte)input.read();
      attack = (byte)input.read();
      release = (byte)input.read();
      input.read(startNotes); //Tones
      input.read(velocities);
      input.read(endNotes);
      input.read(controlA);

      //AN2 Only
      if(forAN2)
      {
         // The forAN2 flag must match the one used when the stream was written, or every later
         // field shifts.
         input.read(controlB);
          input.read(controlC);
      }
   }

   /**Reset all fields*/
   @Override
public final void resetFlags()
   {
      super.resetFlags();

      // A PatternSequence parent gets ranges 7 and 16; any other parent gets 4 and 8, which gives
      // the 3532 total that isUnused checks.
      if(parent instanceof PatternSequence)
      {
         octaveRange = 0x07;
         pitchRange = 0x10;
      }
      else
      {
         octaveRange = 0x04;
         pitchRange = 0x08;
      }

      cutoff = 0;
      resonance = 0;
      attack = 0;
      release = 0;

      for(int i=0; i<16; i++)
      {
         // Defaults are note 60 and velocity 100 on every step, adding 3520 to the checksum.
         startNotes[i] = 60;
         velocities[i] = 100;
         endNotes[i] = 60;
         controlA[i] = 0;
         controlB[i] = 0;
         controlC[i] = 0;
      }

      //Name is "USERSEQ" plus the space padded number, terminated by 0
      name = ("USERSEQ"+paddedNumber()+" ").getBytes();
      // The trailing space is overwritten with 0 as terminator: index 4 gives "USERSEQ  5"
      // followed by 0, 11 bytes.
      name[name.length-1] = 0;
   }

   /**Can Expand*/
   @Override
public final boolean isExpandable()
   {
      //Voice
      if(getParent() instanceof Voice)
         return false;
      else
         return true;
   }

   /**Set Data*/
   public final void setData(final byte[] seq)
   {
      // Stores the caller's array; copyTo later copies this array's length into the target's data.
      data = seq;
   }

   /**Set Name*/
   public final void setName(final byte[] name)
   {
      // Stores the caller's array; equals loops over this array's length, so the other node's name
      // must be at least as long.
      this.name = name;
   }

   /**Sequence Name*/
   @Override
public String toString()
   {
      // Inside a SequenceCollection with no file the result reads like "005: Sequence 005 (3532)";
      // other parents get a fixed label plus the checksum.
      if(parent instanceof SequenceCollection)
         return getNumberLabel()+": "+getText();
      else if(parent instanceof PatternSequence)
         return "Synth Track"+" ("+Integer.toString(checksum())+")";
      else
         return "Sequence"+" ("+Integer.toString(checksum())+")";
   }

      /**Equality*/
  @Override
public boolean equals(final Object obj)
  {
      // obj is cast to Sequence2 only after the base comparison passes. The check covers every
      // parameter and array, including controlB, controlC and data, but not timestamp or index2.
      if(!super.equals(obj))
         return false;

      final Sequence2 seq = (Sequence2)obj;

      //Parameters
      if((octaveRange)!=(seq.octaveRange))
         return false;
      if((resonance)!=(seq.resonance))
         return false;

      if((pitchRange)!=(seq.pitchRange))
         return false;
      if((cutoff)!=(seq.cutoff))
         return false;
      if((attack)!=(seq.attack))
         return false;
      if((release)!=(seq.release))
         return false;

      //Controls and Sequence Data
      for(int i=0; i<data.length; i++)
         if((data[i])!=(seq.data[i]))
            return false;

      for(int i=0; i<controlA.length; i++)
         if((controlA[i])!=(seq.controlA[i]))
            return false;

      for(int i=0; i<endNotes.length; i++)
         if((endNotes[i])!=(seq.endNotes[i]))
            return false;

      for(int i=0; i<controlB.length; i++)
         if((controlB[i])!=(seq.controlB[i]))
            return false;

       for(int i=0; i<controlC.length; i++)
         if((controlC[i])!=(seq.controlC[i]))
            return false;

      for(int i=0; i<startNotes.length; i++)
         if((startNotes[i])!=(seq.startNotes[i]))
            return false;

      for(int i=0; i<name.length; i++)
         if((name[i])!=(seq.name[i]))
            return false;

      for(int i=0; i<velocities.length; i++)
         if((velocities[i])!=(seq.velocities[i]))
            return false;

      return true;
   }

   /**Get Timestamp from Last Load*/
   public final long getTimestamp()
   {
      // Only stored, copied and returned here; equals does not compare it.
      return timestamp;
   }

   /**Set Timestamp from Last Load*/
   public final void setTimestamp(final long timestamp)
   {
      this.timestamp=timestamp;
   }

   /**Change Index*/
   public final void setIndex2(final int index2)
   {
      // index2 is private and is only set here and copied by copyTo; labels and names use index.
      this.index2 = index2;
   }
}
