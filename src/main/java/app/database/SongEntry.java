package app.database;

import common.AppLog;
import common.tree.BaseNode;
import app.song.Song;
import app.song.SongMeasure;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;

/**
 * database entry holding a song.
 *
 */
public class SongEntry extends AbstractSequenceEntry
{
	
	/** the tag for sorting song entries into their places */
	static 
	public final DataFlavor flavor = new DataFlavor(SongEntry.class, "AN200 Song Database Entry");


	private Song song;
	
	// ************************************************************************
	// C O N S T R U C T O R S
	// ************************************************************************

	
	/**************************************************************************
		normal initialisation through net transfer.
	*/
	public SongEntry(
			int id, 
			String hash,
			String name,
			int sortKey,
			int mark,
			int downloadCount,
			Song song,
			int version,
			int flags,
			String notes,
			int collectionIndex,
			boolean used)
	{
		super(id, hash, name, sortKey, downloadCount, version, flags, notes, collectionIndex, used);
	
		flavors[0] = flavor;
		this.song = song;
	}
	
	
	// ************************************************************************
	// T R A N S I E N T   I N I T I A L I S A T I O N S
	// ************************************************************************

	/**************************************************************************
		creates a new entry for a song; the id argument is not used.
	*/
	private SongEntry(int id, Song song)
	{
		this(	-1,
				song.getText(),
				song.getText(),
				song.getSortKey(),
				song.getMark(),
				song.getVersion(),
				song,
				-1,
				-1,
				"",
				0,
				false
				);
	}
	
	/**************************************************************************
		creates a new entry for a song.
	*/
	public SongEntry(Song song)
	{
		this(-1, song);
	}
	
	
	// ************************************************************************
	// M E T H O D S   E X T E N D E D   T O   B a s e N o d e
	// ************************************************************************

	
	/**************************************************************************
		get stream of data for upload to server.
		@return stream
	*/
	@Override
	public final InputStream getDataStream ()
	{
		ByteArrayOutputStream baos  = new ByteArrayOutputStream();
    	try
    	{
    		// All 256 measures are written in order. loadFromResultSet reads them back in the same
    		// order, so the two loops must stay in step.
    		for (int i=0; i < 256; i++)
    		{
    			SongMeasure measure = song.getMeasure(i);
    			measure.writeTo(baos);
    		}
    	}
    	catch (Exception ex)
    	{
    		// On failure the error is logged and the bytes written so far are still returned.
    		AppLog.error("Application Error", ex);
    	}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		
		return bais;
	}
	
	/**************************************************************************
		called after net transfer or directly after data file reads.
		@param rs result set holding the entry
	*/
	@Override
	public final void loadFromResultSet (ResultSet rs)
	{
		try
	    {
			super.loadFromResultSet(rs);
			
	    	// Column 12 holds the measure data and column 13 the serialized reference table.
	    	BufferedInputStream bis = new BufferedInputStream(rs.getBinaryStream(12));

	    	// An entry created without a song gets one here; an existing song is overwritten
	    	// measure by measure.
	    	if (song == null)
	    		song = new Song(null, 0);
	    	for (int i=0; i < 256; i++)
	    	{
	    		SongMeasure measure = song.getMeasure(i);

	    		measure.readFrom(bis);
	    	}
			
			ObjectInputStream ois = new ObjectInputStream(rs.getBinaryStream(13));
			refs.read(ois);
	    }
		catch (Exception ex)
	    {
			// Failures are only logged; the entry keeps whatever was read before the failure.
			AppLog.error("Application Error", ex);
	    }

	}

	/**************************************************************************
	 * @return the song, loaded on demand
	 */
	public final Song getSong()
	{
		// getCategory goes through here, so findEqualChild on a collection also reaches this call.
		if (song == null)
			saveToLibrary();
		return song;
	}
	
	/**************************************************************************
		@return the song
	*/
	@Override
	final public BaseNode getCategory()
	{
		return getSong();
	}

	/**************************************************************************
		@return label
	*/
	@Override
	final public String getLabel()
	{
		return "Song Database Entry";
	}

	
	/**************************************************************************
		@return true
	*/
	@Override
	final public boolean isRoot()
	{
		return true;
	}
	
	
	/**************************************************************************
		make a deep copy of this entry
		@param node the copy
	*/
	@Override
	public final void copyInto(BaseNode node)
	{
		super.copyInto(node);
		
		SongEntry copy = (SongEntry)node;
		
		// The copy must already hold a song; its measures receive this song's data.
		song.copyInto(copy.song);
	}

	
	/**************************************************************************
		@return true
	*/
	@Override
	final public boolean isExpandable()
	{
		return true;
	}
}
