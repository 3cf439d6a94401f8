/*
 * Holds the free envelope settings of a voice: twelve one-byte header values followed by four
 * FreeEgTrack children of 192 values each. write and read walk the header first and then the
 * tracks in index order. They pass channelNibble on, which decides whether each track value takes
 * one byte or two. resetFlags sets mode-dependent header defaults and then resets each track, and
 * maskSteps and clampSteps tidy the step fields.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.tree.BaseNode;

public class FreeEg extends BaseNode
{
	// Static
	public static final DataFlavor FLAVOR = new DataFlavor(FreeEg.class, "An1x Free EG");	
	
	// Internal
	private byte mode;
	private byte sync;
	private byte rate;
	private byte level;

	private byte step1;
	private byte step1Enabled;
	private byte step2;
	private byte step2Enabled;
	private byte step3;
	private byte step3Enabled;
	private byte step4;
	private byte step4Enabled;

	public FreeEg(Voice parent)
	{
		super(parent, 0);
		
		text = "Free EG";
		textLength = text.length();
		flavors[0] = FLAVOR;		
		
		// The tracks must exist before resetFlags runs, because it resets each child.
		for (int i = 0; i < 4; i++)
		{
		    super.addChild(new FreeEgTrack(this, i));
		}
		
		resetFlags();
	}

	@Override
	public Object clone()
	{	
		FreeEg freeEg = new FreeEg((Voice)parent);
        copyTo(freeEg);
		return freeEg;
	}
	
	public final void copyTo(FreeEg freeEg)
	{
		super.copyInto(freeEg);
		freeEg.mode = mode;
		freeEg.sync = sync;
		freeEg.rate = rate;
		freeEg.level = level;
		freeEg.step1 = step1;
		freeEg.step1Enabled = step1Enabled;
		freeEg.step2 = step2;
		freeEg.step2Enabled = step2Enabled;
		freeEg.step3 = step3;
		freeEg.step3Enabled = step3Enabled;
		freeEg.step4 = step4;
		freeEg.step4Enabled = step4Enabled;
	}
	
	/**
	 * Output is 12 header bytes plus four tracks. That makes 12+4×192 = 780 bytes with
	 * channelNibble set and 12+4×384 = 1548 bytes without it.
	 */
	public final void write(OutputStream stream, boolean channelNibble) throws IOException
	{
		stream.write(mode);
		stream.write(sync);
		stream.write(rate);
		stream.write(level);
		stream.write(step1);
		stream.write(step1Enabled);
		stream.write(step2);
		stream.write(step2Enabled);
		stream.write(step3);
		stream.write(step3Enabled);
		stream.write(step4);
		stream.write(step4Enabled);
		
		// Children 0 to 3 are cast to FreeEgTrack, so the child list must hold the four tracks in
		// these slots.
		for (int i = 0; i < 4; i++)
		{
		    ((FreeEgTrack)super.getChild(i)).write(stream, channelNibble);
		}
    }
    
	@Override
	public final String getLabel() 
	{
        return("Free EG");
	}
	
	/**
	 * Must consume the fields in the same order that write produces them.
	 */
	public final void read(InputStream stream, boolean channelNibble) throws IOException  
	{
		mode = (byte)stream.read();
		sync = (byte)stream.read();
		rate = (byte)stream.read();
		level = (byte)stream.read();
		step1 = (byte)stream.read();
		step1Enabled = (byte)stream.read();
		step2 = (byte)stream.read();
		step2Enabled = (byte)stream.read();
		step3 = (byte)stream.read();
		step3Enabled = (byte)stream.read();
		step4 = (byte)stream.read();
		step4Enabled = (byte)stream.read();
		
		for (int i = 0; i < 4; i++)
		{
		    ((FreeEgTrack)super.getChild(i)).read(stream, channelNibble);
		}
	}
	
	@Override
	public final void resetFlags()
	{
		// Only mode, sync and rate differ between pattern mode and the other modes. Level and all
		// step fields start the same in both.
		if (((Voice)parent).isPatternMode())
		{
			mode = (byte)3;
			sync = (byte)1;
			rate = (byte)5;
			level = (byte)64;
			step1 = (byte)0;
			step1Enabled = (byte)0;
			step2 = (byte)0;
			step2Enabled = (byte)0;
			step3 = (byte)0;
			step3Enabled = (byte)0;
			step4 = (byte)0;
			step4Enabled = (byte)0;
		}
		else
		{
			mode = (byte)1;
			sync = (byte)4;
			rate = (byte)40;
			level = (byte)64;
			step1 = (byte)0;
			step1Enabled = (byte)0;
			step2 = (byte)0;
			step2Enabled = (byte)0;
			step3 = (byte)0;
			step3Enabled = (byte)0;
			step4 = (byte)0;
			step4Enabled = (byte)0;
		}
		
        for (int i = 0; i < 4; i++)
        {
			((FreeEgTrack)super.getChild(i)).resetFlags();
        }
	}
	
	@Override
	public boolean equals(Object object) 
	{
		if (!(super.equals(object))) return false;

	    FreeEg egObject = (FreeEg)object;

	    if (level != egObject.level) return false;
	    if (rate != egObject.rate) return false;
	    if (sync != egObject.sync) return false;
	    if (step1 != egObject.step1) return false;
	    if (step2 != egObject.step2) return false;
	    if (step3 != egObject.step3) return false;
	    if (step4 != egObject.step4) return false;
	    if (step1Enabled != egObject.step1Enabled) return false;
	    if (step2Enabled != egObject.step2Enabled) return false;
	    if (step3Enabled != egObject.step3Enabled) return false;
	    if (step4Enabled != egObject.step4Enabled) return false;
	    if (mode != egObject.mode) return false;
	    
	    return true;
	}
	
	@Override
	public String toString()
    {
        return("Free EG");
    }
	
	public final void maskSteps()
    {
        // Keeps only bit 0 of each enable flag, so 3 becomes 1 and 2 becomes 0.
        step1Enabled &= 1;
        step2Enabled &= 1;
        step3Enabled &= 1;
        step4Enabled &= 1;
    }
	
	public final void clampSteps()
	{
	    // The test is on the signed byte, so only 57 to 127 are reset to 0. A step read as 200 is
	    // held as -56 and stays as it is.
	    if (step1 > 56)
	        step1 = 0;
	    if (step2 > 56)
	        step2 = 0;
	    if (step3 > 56)
	        step3 = 0;
	    if (step4 > 56)
	        step4 = 0;
	}
}
