/*
 * The "User Songs" node; it always builds ten Song children when it is created and tags itself
 * with its own flavor.
 */
package app.song;

import welveRio.An1xSynthDocument;

import common.tree.LeafNode;

import java.awt.datatransfer.DataFlavor;

public class SongCollection extends LeafNode
  {
  public static final DataFlavor flavor
    = new DataFlavor(SongCollection.class, "AN200 Song Collection");

  public SongCollection(An1xSynthDocument parent)
    {
    super(parent, 0);
    text = "User Songs";
    textLength = text.length();
    flavors[0] = flavor;
    // Song indices 0 to 9 are created here, which gives the song numbers 01 to 10.
    for (int i=0; i<10; i++)
      super.addChild(new Song(this, i));
    }

  @Override
  public Object clone()
    {
    SongCollection newSongs;
    // The copy starts with ten new songs of its own before copyInto runs.
    newSongs = new SongCollection((An1xSynthDocument)parent);
    super.copyInto(newSongs);
    return newSongs;
    }

  @Override
  public final String getLabel()
    { return "AN200 Songs"; }

  public final Song getSong(int ordinal)
    { return (Song)super.getChild(ordinal); }
  }
