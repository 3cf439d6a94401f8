/*
 * One measure of a song: a pattern index, a tempo, a volume, three levels and two offsets. writeTo
 * and readFrom move these as 11 bytes in one shared order: each of the three ints as a high and a
 * low 7-bit byte, then the five raw bytes. resetFlags restores the defaults and clears loaded,
 * which only readFrom sets. computeChecksum feeds the Song checksum, and toString turns the
 * pattern index into a preset name, a user voice or a marker.
 */
package app.song;

import welveRio.An1xSynthDocument;

import synth.names.AcidPatchTable;

import an1x.patch.Voice;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SongMeasure extends BaseNode
  {
  public static final DataFlavor flavor = new DataFlavor(SongMeasure.class, "AN200 Song Measure");
  /**
   * Only 14 bits are written, so values from 0 to 16383 survive a round trip; for example, 300 is
   * stored as the bytes 2 and 44.
   */
  private int   patternIndex;
  private int   tempo;
  private int   volume;
  private byte  levelA;
  private byte  levelB;
  private byte  levelC;
  private byte  offsetA;
  private byte  offsetB;
  private long  stamp;
  private int   ordinal;
  private boolean loaded;

  public SongMeasure(Song parent, int ord)
    {
    super(parent, ord);
    flavors[0] = flavor;
    resetFlags();
    }

  @Override
  public Object clone()
    {
    SongMeasure newMeasure;
    newMeasure = new SongMeasure((Song)parent, 0);
    super.copyInto(newMeasure);
    newMeasure.patternIndex = patternIndex;
    newMeasure.tempo   = tempo;
    newMeasure.volume  = volume;
    newMeasure.levelA  = levelA;
    newMeasure.levelB  = levelB;
    newMeasure.levelC  = levelC;
    newMeasure.offsetA = offsetA;
    newMeasure.offsetB = offsetB;
    newMeasure.loaded  = loaded;
    // Unlike equals, clone also carries over loaded, ordinal and stamp.
    newMeasure.ordinal = ordinal;
    newMeasure.stamp   = stamp;
    return newMeasure;
    }

  // the int values are written as two 7-bit bytes, high part first
  public final void writeTo(OutputStream stream) throws IOException
    {
    byte m0, m1, m2, m3, m4, m5;
    // For example, a tempo of 140 becomes 140 >> 7 = 1 and 140 & 0x7F = 12, so the bytes 1 and 12
    // are written.
    m0 = (byte)((patternIndex >> 7) & 0x7F);
    m1 = (byte)(patternIndex & 0x7F);
    m2 = (byte)((tempo >>   7) & 0x7F);
    m3 = (byte)(tempo & 0x7F);
    m4 = (byte)((volume >> 7) & 0x7F);
    m5 = (byte)(volume & 0x7F);
    stream.write(m0);
    stream.write(m1);
    stream.write(m2);
    stream.write(m3);
    stream.write(m4);
    stream.write(m5);
    // The five byte fields are written as they are; stream.write keeps the low eight bits of each.
    stream.write(levelA);
    stream.write(levelB);
    stream.write(levelC);
    stream.write(offsetA);
    stream.write(offsetB);
    }

  @Override
  public final String getLabel()
    { return "AN200 Song Measure"; }

  public final void readFrom(InputStream stream) throws IOException
    {
    byte m0, m1, m2, m3, m4, m5;
    // The bytes are read in the order writeTo wrote them, and the ints are rebuilt only after all
    // 11 bytes are read.
    m0 = (byte)stream.read();   m1 = (byte)stream.read();
    m2 = (byte)stream.read();   m3 = (byte)stream.read();
    m4 = (byte)stream.read();   m5 = (byte)stream.read();
    levelA  = (byte)stream.read();
    levelB  = (byte)stream.read();
    levelC  = (byte)stream.read();
    offsetA = (byte)stream.read();
    offsetB = (byte)stream.read();
    // This reverses writeTo; for example, the bytes 1 and 12 give (1 << 7) | 12 = 140.
    patternIndex = (m0 << 7) | m1;
    tempo  = (m2 << 7) | m3;
    volume = (m4 << 7) | m5;
    loaded = true;
    }

  @Override
  public final void resetFlags()
    {
    // These defaults make computeChecksum return 16 + 140 + 64 + 100 + 50 = 370.
    patternIndex = 0;
    tempo  = 140;
    volume = 100;
    levelA = 16;
    levelB = 50;
    levelC = 64;
    offsetA = 0;
    offsetB = 0;
    loaded = false;
    }

  @Override
  public boolean equals(Object comparand)
    {
    // The parent's equals must hold first; after that, only the eight musical fields are compared,
    // and loaded, ordinal and stamp are not.
    if (!super.equals(comparand))
      return false;
    SongMeasure measure = (SongMeasure)comparand;
    if (patternIndex != measure.patternIndex)
      return false;
    if (tempo != measure.tempo)
      return false;
    if (volume != measure.volume)
      return false;
    if (levelA != measure.levelA)
      return false;
    if (levelB != measure.levelB)
      return false;
    if (levelC != measure.levelC)
      return false;
    if (offsetA != measure.offsetA)
      return false;
    if (offsetB != measure.offsetB)
      return false;
    return true;
    }

  public final boolean isLoaded()
    { return loaded; }

  @Override
  public final String getNumberLabel()
    {
    int ord;
    ord = index;
    StringBuffer buf = new StringBuffer(50);
    // The number is padded to three digits: index 8 gives "009", 9 gives "010" and 99 gives "100".
    if (ord < 9)
      buf.append("0");
    if (ord < 99)
      buf.append("0");
    buf.append(ord+1);
    return buf.toString();
    }

  // 16382 marks the end, 16383 an empty measure, 256 and above a user pattern
  @Override
  public String toString()
    {
    String name;
    An1xSynthDocument song; Voice voice;
    if (patternIndex == 16382)
      name = "End";
    else if (patternIndex == 16383)
      name = "----";
    else
      if (patternIndex < 256)
        { name = AcidPatchTable.getPatchName(patternIndex) +": " +AcidPatchTable.getName(patternIndex); }
      else
        {
        // User patterns need the owning document, because the name depends on its format.
        song = (An1xSynthDocument)getOwningRoot();
        if (song.isAn200Format())
          {
          // For example, a pattern index of 258 names user voice 2.
          voice = song.getVoices().getVoice(patternIndex - 256);
          name = "U-" +voice.getNumberLabel() +": " +voice.getText();
          }
        else
          name = "U-" +(patternIndex - 255);
        }
    return "Measure " +getNumberLabel() +" - " +name;
    }

  @Override
  public final boolean isExpandable()
    { return true; }

  /**
   * Byte fields are sign-extended, so a negative level or offset lowers the sum before Math.abs is
   * applied.
   */
  public final int computeChecksum()
    { return Math.abs(0+ levelA   +tempo   +offsetA
                       +patternIndex+ levelC   +volume
                       +levelB   +offsetB); }

  public final int getPatternIndex()
    { return patternIndex; }

  public final void setPatternIndex(int value)
    {
    patternIndex = value;
    // The change is recorded through the inherited dirty flag.
    dirty = true;
    }
  }
