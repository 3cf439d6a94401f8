/*
 * Holds system settings: a bank number plus 26 single-byte parameters, some grouped as MIDI
 * controllers. readFrom and writeTo stream them as 28 bytes in one fixed order, the bank split
 * into two 7-bit bytes. resetFlags sets defaults, clone copies every field, and toString shows the
 * sum of all values as a quick fingerprint.
 */
package app.system;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AN1x system settings.
 */
public class SystemSettings extends BaseNode
{
   //Clipboard Transfer
   public final static DataFlavor  flavor = new DataFlavor(SystemSettings.class, "AN1x System");

   //Data
   private short bank;
   /**
    * Every byte field is streamed as exactly one byte, in the order declared.
    */
   private byte tuning;
   private byte volume;

   private byte pan;
   private byte reverb;
   private byte chorus;
   private byte keyShift;
   private byte velocitySens;
   private byte portamento;

   //Midi Controllers
   private byte modWheel;
   private byte pitchBend;
   private byte aftertouch;
   private byte sustain;

   private byte expression;
   private byte breath;
   private byte detune;
   private byte vibrato;

   private byte filter;
   private byte resonance;
   private byte attack;
   private byte decay;
   private byte release;

   private byte lfoRate;
   private byte lfoDepth;
   private byte cutoff;
   private byte levelScale;
   private byte clockSource;

   //Time
   private long timestamp;

   //Index
   private int index3;

   /**Constructor*/
   public SystemSettings(final BaseNode owner)
   {
      // Always created with index 0.
      super(owner, 0);

      //Create object
      text = "System";
      textLength = text.length();

      //Set Flavor
      flavors[0] = flavor;

      //Reset
      resetFlags();
   }

   /**Clone Object*/
   @Override
public Object clone()
   {
      // The new node's constructor runs resetFlags; every field, including index3 and timestamp,
      // is then overwritten.
      final SystemSettings node = new SystemSettings(parent);

      //Copy base data
      super.copyInto(node);

      //Copy system data

      node.bank = bank;
      node.tuning = tuning;
      node.volume = volume;
      node.pan = pan;
      node.reverb = reverb;
      node.chorus = chorus;
      node.keyShift = keyShift;
      node.velocitySens = velocitySens;
      node.portamento = portamento;
      node.modWheel = modWheel;
      node.pitchBend = pitchBend;
      node.aftertouch = aftertouch;
      node.sustain = sustain;
      node.expression = expression;
      node.breath = breath;
      node.detune = detune;
      node.vibrato = vibrato;
      node.filter = filter;
      node.resonance = resonance;
      node.attack = attack;
      node.decay = decay;
      node.release = release;
      node.lfoRate = lfoRate;
      node.lfoDepth = lfoDepth;
      node.cutoff = cutoff;
      node.levelScale = levelScale;
      node.clockSource = clockSource;
      node.index3 = index3;
      node.timestamp = timestamp;

      return node;
   }

   /**Write Data to OutputStream*/
   public final void writeTo(final OutputStream output) throws IOException
   {
      //Write data
      output.write(((bank&0x0000FFFF)>>7)&0x7F);
      // With the line above, bank is sent as two 7-bit bytes, high part first: the default 0x0200
      // (512) gives 512 >> 7 = 4, then 512 & 0x7F = 0.
      output.write(bank&0x7F);
      // Each remaining field goes out through write(int), which keeps its low 8 bits. The order
      // must match readFrom, for 28 bytes in all.
      output.write(tuning);
      output.write(volume);
      output.write(pan);
      output.write(reverb);
      output.write(chorus);
      output.write(keyShift);
      output.write(velocitySens);
      output.write(portamento);

      //Controllers
      output.write(modWheel);
      output.write(pitchBend);
      output.write(aftertouch);
      output.write(sustain);

      output.write(expression);
      output.write(breath);
      output.write(detune);
      output.write(vibrato);

      output.write(filter);
      output.write(resonance);
      output.write(attack);
      output.write(decay);
      output.write(release);

      output.write(lfoRate);
      output.write(lfoDepth);
      output.write(cutoff);
      output.write(levelScale);
      output.write(clockSource);
   }

   /**Label*/
   @Override
public final String getLabel()
   {
      return "System";
   }

   /**Read System from InputStream*/
   public final void readFrom(final InputStream input) throws IOException
   {
      // Parameters
      bank = (short)((int)input.read()<<7);
      // Rebuilds bank from the two bytes writeTo sends: 4 and 0 give (4 << 7) | 0 = 512.
      bank |= (short)input.read();

      // Each read() result is narrowed to a byte, so values from 128 to 255 are stored as
      // negative.
      tuning = (byte)input.read();
      volume = (byte)input.read();
      pan = (byte)input.read();
      reverb = (byte)input.read();
      chorus = (byte)input.read();
      keyShift = (byte)input.read();
      velocitySens = (byte)input.read();
      portamento = (byte)input.read();

      modWheel = (byte)input.read();
      pitchBend = (byte)input.read();
      aftertouch = (byte)input.read();
      sustain = (byte)input.read();
      expression = (byte)input.read();
      breath = (byte)input.read();
      detune = (byte)input.read();
      vibrato = (byte)input.read();
      filter = (byte)input.read();
      resonance = (byte)input.read();
      attack = (byte)input.read();
      decay = (byte)input.read();
      release = (byte)input.read();
      lfoRate = (byte)input.read();
      lfoDepth = (byte)input.read();
      cutoff = (byte)input.read();
      levelScale = (byte)input.read();
      clockSource = (byte)input.read();
   }

   /**Reset all fields*/
   @Override
public final void resetFlags()
   {
      super.resetFlags();

      // 0x0200 is 512, which writeTo sends as the bytes 4 and 0.
      bank = 0x0200;
      tuning = 64;
      volume = 4;

      pan = 0;
      reverb = 0;
      chorus = 0;
      // keyShift defaults to 127, the largest value a positive byte can hold.
      keyShift = 127;
      velocitySens = 0;
      portamento = 0;

      //Midi Controllers
      modWheel = 16;
      pitchBend = 1;
      aftertouch = 1;
      sustain = 1;

      expression = 7;
      breath = 4;
      detune = 64;
      vibrato = 13;

      filter = 12;
      resonance = 41;
      attack = 42;
      decay = 43;
      release = 44;

      lfoRate = 45;
      lfoDepth = 46;
      cutoff = 47;
      levelScale = 48;
      clockSource = 0;
   }

   /**Display Name*/
   @Override
public String toString()
   {
      // Adds every field as an int: the reset defaults give 707 + 19 + 88 + 182 + 186 = 1182,
      // shown as "System (1182)". Different settings can produce the same sum.
      return "System ("+Integer.toString(bank+
                                         tuning+
                                         volume+
                                         pan+
                                         reverb+
                                         chorus+
                                         keyShift+
                                         velocitySens+
                                         portamento+

                                         modWheel+
                                         pitchBend+
                                         aftertouch+
                                         sustain+
                                         expression+
                                         breath+
                                         detune+
                                         vibrato+
                                         filter+
                                         resonance+
                                         attack+
                                         decay+
                                         release+

                                         lfoRate+
                                         lfoDepth+
                                         cutoff+
                                         levelScale+
                                         clockSource)+
                               ")";
   }


   /**Get Timestamp from Last Load*/
   public final long getTimestamp()
   {
      // Only stored, copied by clone and returned; it is never streamed.
      return timestamp;
   }

   /**Set Timestamp from Last Load*/
   public final void setTimestamp(final long timestamp)
   {
      this.timestamp = timestamp;
   }

   /**Change Index*/
   public final void setIndex3(final int index3)
   {
      // index3 is private and is only set here and copied by clone.
      this.index3 = index3;
   }
}
