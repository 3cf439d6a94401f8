package app.database;

import common.AppLog;
import common.VoiceCategories;
import common.tree.BaseNode;
import an1x.patch.Voice;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;

/**
 * database entry holding a voice.
 *
 */
public class VoiceEntry extends AbstractSequenceEntry
{
	
	/** the tag for sorting voice entries into their places */
	public static final DataFlavor flavor = new DataFlavor(VoiceEntry.class, "AN1x Voice Database Entry");

	
	private Voice voice;

	// ************************************************************************
	// C O N S T R U C T O R S
	// ************************************************************************

	
	/**************************************************************************
		normal initialisation through net transfer.
	*/
	public VoiceEntry(
			int id, 
			String hash,
			String name,
			int sortKey,
			int mark,
			int downloadCount,
			Voice voice,
			int version,
			int flags,
			String notes,
			int collectionIndex,
			boolean used)
	{
		super(id, hash, name, sortKey, downloadCount, version, flags, notes, collectionIndex, used);
	
		this.voice = voice;
		flavors[0] = flavor;
	}
	
	
	// ************************************************************************
	// T R A N S I E N T   I N I T I A L I S A T I O N S
	// ************************************************************************

	/**************************************************************************
		creates a new entry for a voice; the id argument is not used.
	*/
	private VoiceEntry(int id, Voice voice)
	{
		this(	-1,
				voice.getText(),
				voice.getText(),
				voice.getSortKey(),
				0,
				voice.getVersion(),
				voice,
				-1,
				-1,
				"",
				0,
				false
				);
	}
	
	/**************************************************************************
		creates a new entry for a voice.
	*/
	public VoiceEntry(Voice voice)
	{
		this(-1, voice);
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
		ByteArrayOutputStream baos  	= new ByteArrayOutputStream();

    	try
    	{
    		// The record layout runs as follows: version byte, voice, scene 0, and scene 1 only
    		// for version 0. Then comes the sequencer, and in pattern mode the patterns, extra
    		// data, arpeggiator, control track and three rhythm tracks, with the wave data last.
    		// loadFromResultSet reads the same order, so both must change together. write keeps
    		// only the low 8 bits, so the version must be 0 to 255.
    		baos.write(voice.getVersion());
    		voice.writeVoice(baos, true);

    		voice.getPartGroup().getScene(0).writeTo(baos);
    		
    		// only version 0 (AN1x) stores the second part
			if (voice.getVersion() == 0)
			{
	    		voice.getPartGroup().getScene(1).writeTo(baos);
			}
    		
    		// The pattern-mode flag changes what the sequencer writes, and the reader passes the
    		// same flag.
    		voice.getSequencer().writeTo(baos, voice.isPatternMode());
    		
    		if (voice.isPatternMode())
    		{
        		voice.getPatterns().getScene(0).writeTo(baos);
        		voice.getPatterns().getScene(1).writeTo(baos);

        		voice.writeExtra(baos);

        		voice.getEffects().getArpeggiator().writeTo(baos);
        		
        		voice.getPatternHolder().getControlTrack().writeTo(baos, true);
        		
        		voice.getPatternHolder().getRhythmTrack(0).writeTo(baos);
        		voice.getPatternHolder().getRhythmTrack(1).writeTo(baos);
        		voice.getPatternHolder().getRhythmTrack(2).writeTo(baos);
    		}

    		// the wave data at last
    		baos.write(voice.getWaveData());
    	}
    	catch (Exception ex)
    	{
    		// On failure the error is logged and the bytes written so far are returned.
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
	    	BufferedInputStream bis = new BufferedInputStream(rs.getBinaryStream(12));

	    	// The version byte decides the Voice built and whether scene 1 follows. read returns
	    	// -1 on an empty stream.
	    	int version = bis.read();
	    	// A fresh Voice always replaces any voice already held.
	    	voice = new Voice(null, 0, version);

	    	voice.readVoice(bis, true);

	    	voice.getPartGroup().getScene(0).readFrom(bis);
			
			if (version == 0)
			{
		    	voice.getPartGroup().getScene(1).readFrom(bis);
			}
			
			voice.getSequencer().readFrom(bis, voice.isPatternMode());
			
			if (voice.isPatternMode())
			{
	    		voice.getPatterns().getScene(0).readFrom(bis);
	    		voice.getPatterns().getScene(1).readFrom(bis);

	    		// the extra data is only present in longer records
	    		if (bis.available() > 256)
	    		{
		    		voice.readExtra(bis);

		    		voice.getEffects().getArpeggiator().readFrom(bis);

	        		voice.getPatternHolder().getControlTrack().readFrom(bis, true);
	        		
		    		voice.getPatternHolder().getRhythmTrack(0).readFrom(bis);
		    		voice.getPatternHolder().getRhythmTrack(1).readFrom(bis);
		    		voice.getPatternHolder().getRhythmTrack(2).readFrom(bis);
	    		}
			}

			// Fills the voice's existing wave buffer, taking at most its length.
			bis.read(voice.getWaveData());
			
			// Column 13 holds the serialized reference table, and column 12 holds the voice
			// record.
			ObjectInputStream ois = new ObjectInputStream(rs.getBinaryStream(13));
			refs.read(ois);
	    }
		catch (Exception ex)
	    {
			// Failures are only logged; the voice keeps whatever was read.
			AppLog.error("Application Error", ex);
	    }
		
		
	}
	
	/**************************************************************************
	 * @return the voice, loaded on demand
	 */
	public final Voice getVoice()
	{
		if (voice == null)
			saveToLibrary();
		return voice;
	}

	
	/**************************************************************************
	 * @return the voice
	*/
	@Override
	final public BaseNode getCategory()
	{
		return	getVoice();
	}


	/**************************************************************************
		@return label
	*/
	@Override
	final public String getLabel()
	{
		return "Voice Database Entry";
	}

	
	/**************************************************************************
		@return model name for the version
	*/
	final public String getModelName()
	{
		// Version 0 is also the only one whose records carry scene 1.
		switch (version)
		{
			case 0:
				return "AN1x";
			case 1:
				return "PLG150-AN";
			case 2:
				return "AN200";
			default:
				return "*** Unknown ***";
		}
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
		@return true
	*/
	@Override
	final public boolean isExpandable()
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
		
		VoiceEntry copy = (VoiceEntry)node;
		
		// The copy must already hold a voice, which copyTo fills.
		voice.copyTo(copy.voice);
	}
	
	/**************************************************************************
		@return string representation of object
	*/
	@Override
	public String toString()
	{
		// The category name for sortKey and a colon go before the base text.
		String sortName = VoiceCategories.nameOf(sortKey) + ": ";
		return sortName + super.toString();
	}

	/**************************************************************************
		@return name of the sort category
	*/
	public final String getLabel2()
	{
		return VoiceCategories.nameOf(sortKey);
		
	}
}
