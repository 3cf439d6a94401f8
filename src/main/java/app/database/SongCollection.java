package app.database;

import common.tree.BaseNode;
import common.tree.NumberedNode;
import common.database.DatabaseEntry;

import java.awt.datatransfer.DataFlavor;

/**************************************************************************
	collection of song database entries.
*/
public class SongCollection 
extends NumberedNode
{
    /** the tag for sorting database entries into their places */
    private static DataFlavor flavor = new DataFlavor(SongCollection.class, "AN200 Song Database Entry Collection");
	
	/**************************************************************************
		allocate collection
		@param parent owner
	*/
	public SongCollection(BaseNode parent)
	{
		// Index 0 and the name SONGS go to NumberedNode; resetFlags then sets the label text, so
		// it must run after super.
		super(parent, 0, "SONGS");
		// The collection's own flavor takes the first slot, so drops can be sorted to it.
		flavors[0] = flavor;
		resetFlags();
	}
	
	/**************************************************************************
		make a clone of Collection
		@return clone
	*/
	@Override
	public Object clone()
	{
		// The clone shares this collection's parent; copyInto then fills it.
		SongCollection myClone = new 
			SongCollection(parent);			
		copyInto(myClone);						
		return myClone;
	}
	
	
	/**************************************************************************
		@return label text
	*/
	@Override
	final public String getLabel()
	{
		return text;
	}
	
	public final SongEntry getSong(int index)
	{
		return (SongEntry)super.getChild(index);
	}

	
	/**************************************************************************
		resets the flags and sets the label text
	*/
	@Override
	final public void resetFlags()
	{
		super.resetFlags();
		
		text = "AN200 Songs";
		textLength = text.length();
	}


	
	/**************************************************************************
		@return true
	*/
	@Override
	public final boolean isRoot()
	{
	   	return true;
	}
	
	
	
	/**************************************************************************
	 * @param i index
	 * @return entry at index
	 */
	public final SongEntry getSongAt(int i)
	{
		return (SongEntry)getChild(i);
	}


	/**
	 * Entries are built with no song; loadFromResultSet creates one when the data is read.
	 */
	@Override
	public final DatabaseEntry createEntry(
			int id, String hash, String name, int sortKey, int mark, int downloadCount, 
			int version, int flags, String notes, int collectionIndex, boolean used )
	{
		return new SongEntry(
				id, hash, name, sortKey, mark, downloadCount, 
				null, version, flags, notes, collectionIndex, used );
	}

	
	/**************************************************************************
		finds the entry whose data equals the given node.
		
		@param child node to look for
		@return the matching entry or null
	*/
	@Override
	public final BaseNode findEqualChild (BaseNode child)
	{
		for (int i=0; i < getChildCount(); i++)
		{
			BaseNode entry = getChild(i);
			// Each entry's song is compared with the given node, so the node passed should be a
			// song rather than an entry. matched ends true on a hit and false after a miss over a
			// non-empty collection. An empty collection leaves it unchanged.
			if (((DatabaseEntry)entry).getCategory().equals(child))
			{
				matched = true;
				return entry;
			}
			matched = false;
		}
		return null;
	}

}
