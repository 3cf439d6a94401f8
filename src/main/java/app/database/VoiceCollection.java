package app.database;

import common.tree.BaseNode;
import common.tree.NumberedNode;
import common.database.DatabaseEntry;

import java.awt.datatransfer.DataFlavor;

/**************************************************************************
	collection of voice database entries.
*/
public class VoiceCollection 
extends NumberedNode
{
    /** the tag for sorting database entries into their places */
    private static DataFlavor flavor = new DataFlavor(VoiceCollection.class, "AN1X Voice Database Entry Collection");
	
	/**************************************************************************
		allocate collection
		@param parent owner
	*/
	public VoiceCollection(BaseNode parent)
	{
		// Index 0 and the name VOICES go to NumberedNode; resetFlags then sets the label to
		// Voices.
		super(parent, 0, "VOICES");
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
		VoiceCollection myClone = new 
			VoiceCollection(parent);			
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
	
	public final VoiceEntry getVoice(int index)
	{
		return (VoiceEntry)super.getChild(index);
	}

	
	/**************************************************************************
		resets the flags and sets the label text
	*/
	@Override
	final public void resetFlags()
	{
		super.resetFlags();
		
		text = "Voices";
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
	public final VoiceEntry getVoiceAt(int i)
	{
		return (VoiceEntry)getChild(i);
	}


	/**
	 * Entries are built with no voice; loadFromResultSet builds a new voice when the data is read.
	 */
	@Override
	public final DatabaseEntry createEntry(
			int id, String hash, String name, int sortKey, int mark, int downloadCount, 
			int version, int flags, String notes, int collectionIndex, boolean used )
	{
		return new VoiceEntry(
				id, hash, name, sortKey, mark, downloadCount, 
				null, version, flags, notes, collectionIndex, used );
	}
}
