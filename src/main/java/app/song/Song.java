/*
 * A song node made of 256 SongMeasure children. Its text joins the owning file name (or "Song"), a
 * two-digit number and a one-byte checksum over all measures, and that same checksum decides
 * isEmpty.
 */
package app.song;

import common.tree.BaseNode;
import common.tree.RootNode;

import java.awt.datatransfer.DataFlavor;

public class Song extends BaseNode
  {
  public static final DataFlavor flavor = new DataFlavor(Song.class, "AN200 Song");

  public Song(SongCollection parent, int ord)
    {
    super(parent, ord);
    flavors[0] = flavor;
    // The measures are created before resetFlags runs, so every index from 0 to 255 is always
    // present.
    for (int i=0; i<256; i++)
      addChild(new SongMeasure(this, i));
    resetFlags();
    }

  @Override
  public Object clone()
    {
    Song newSong;
    // The copy gets ordinal 0 and 256 new measures from the constructor before copyInto runs.
    newSong = new Song((SongCollection)parent, 0);
    super.copyInto(newSong);
    return newSong;
    }

  @Override
  public final String getLabel()
    { return "AN200 Song"; }

  public final SongMeasure getMeasure(int ordinal)
    { return (SongMeasure)getChild(ordinal); }

  @Override
  public final String getNumberLabel()
    {
    int ord;
    ord = index;
    StringBuffer buf = new StringBuffer(50);
    // The number is padded to two digits: index 0 gives "01" and index 9 gives "10".
    if (ord < 9)
      buf.append("0");
    buf.append(ord+1);
    return buf.toString();
    }

  @Override
  public String toString()
    { return getNumberLabel() +": " +getText(); }

  @Override
  public final String getText()
    {
    RootNode rootSong;
    rootSong = getOwningRoot();
    // Without an owning root, the text set earlier is returned unchanged.
    if (rootSong != null)
      {
      if (rootSong.getFile() != null)
        text = rootSong.getFile().getName() +" #" +getNumberLabel() +
               " (" +Integer.toString(computeChecksum()) +")";
      else
        text = "Song " +getNumberLabel() +" (" +Integer.toString(computeChecksum()) +")";
      }
    return text;
    }
  
  @Override
  public final boolean isExpandable()
    { return true; }

  // sum of all measure checksums, reduced to one byte
  private int computeChecksum()
    {
    int checksum;
    checksum = 0;
    for (int i=0; i<getChildCount(); i++)
      checksum += getMeasure(i).computeChecksum();
    // For example, a sum of 300 reduces to 300 & 0xFF = 44.
    return Math.abs(checksum) & 0xFF;
    }
  
  public final boolean isEmpty()
    {
    // A freshly reset measure sums to 370, and 256 × 370 = 94720 is a multiple of 256, so a
    // default song reduces to 0 and counts as empty.
    if (computeChecksum() == 0)
      return true;
    else
      return false;
    }
  }
