/*
 * Holds one track of 192 byte values for FreeEg. The values are read and written either as raw
 * bytes or as two 7-bit bytes each, as channelNibble chooses. Every value starts at 128, and
 * toString shows the absolute sum of the values taken as signed bytes.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.tree.BaseNode;

public class FreeEgTrack extends BaseNode
{
	// Static
	public static final DataFlavor FLAVOR = new DataFlavor(FreeEgTrack.class, "An1x Free EG Track");
	
	// Internal
	private byte[] values;

	public FreeEgTrack(FreeEg parent, int index)
	{
		super(parent, index);
				
		text = "Scene";
		textLength = text.length();
		flavors[0] = FLAVOR;
		values = new byte[192];
		
		resetFlags();
	}

	@Override
	public Object clone()
	{	
		// The copy is built at index 0 before the base state is copied, and then all 192 values
		// are copied one by one.
		FreeEgTrack layer = new FreeEgTrack((FreeEg)parent, 0);
        super.copyInto(layer);
		
		byte[] sourceValues = values;
		byte[] destinationValues = layer.values;
		
		for (int i = 0; i < 192; i++)
		{
			destinationValues[i] = sourceValues[i];
		}
		
		return layer;
	}
	
	public final void write(OutputStream stream, boolean channelNibble) throws IOException
	{
	    if (channelNibble)
        {
            stream.write(values);
            return;
        }
	    
		for (int i = 0; i < 192; i++)
		{
			// Splits each unsigned value into its top bit and its low seven bits, so 128 goes out
			// as 1 then 0.
			stream.write((((int)values[i] & 0xFF) >> 7) & 0x7F);
			stream.write(((int)values[i] & 0xFF) & 0x7F);
		}
    }
    
    @Override
    public final String getLabel() 
	{
        return("Free EG Track");
	}
	
	public final void read(InputStream stream, boolean channelNibble) throws IOException  
	{
        if (channelNibble)
        {
            stream.read(values, 0, 192);
            return;
        }
        
		for (int i = 0; i < 192; i++)
		{
			// The cast keeps the low eight bits of the shifted high byte. So 1<<7 becomes
			// (byte)128, and ORing in 0 restores it.
			values[i] = (byte)(stream.read() << 7);
			values[i] |= (byte)stream.read();			
		}
	}
	
	@Override
	public final void resetFlags()
	{
		for (int i = 0; i < 192; i++)
		{
			// Stored as the signed byte -128.
			values[i] = (byte)128;
		}
	}
		
	@Override
	public final boolean isExpandable()
	{
		return true;
	}
	
	@Override
	public String toString() 
	{
	    FreeEgTrack track = (FreeEgTrack)this;
	    
		int total = 0;
		
		for (int i = 0; i < 192; i++)
    	{
			// Values add up as signed bytes, so the defaults give 192×-128 = -24576, shown as
			// 24576.
			total += track.values[i];
    	}		
		
		return("Free EG Track" + " (" + Integer.toString(Math.abs(total)) + ")");
	}
	
	@Override
	public boolean equals(Object object) 
	{
        if (!(super.equals(object))) return false;
        
		FreeEgTrack frame = (FreeEgTrack)object;
		
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] != frame.values[i]) return false;
		}
		
	    return true;
	}
}
