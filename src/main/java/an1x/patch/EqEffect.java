/*
 * Holds seven one-byte EQ settings as a tree node, read and written as seven bytes in field order.
 * Defaults come from resetFlags, where the low gain depends on the version of the Effects node's
 * parent. toString shows the sum of all seven settings.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.tree.BaseNode;

public class EqEffect extends BaseNode
{
	// Static
	public static final DataFlavor FLAVOR = new DataFlavor(EqEffect.class, "AN1x EQ Effect Unit");
	
	// Internal
	private byte lowGain;
	private byte lowFreq;
	private byte lowMidGain;
	private byte midFreq;
	private byte highGain;
	private byte highFreq;
	private byte level;

	public EqEffect(Effects parent)
	{
		super(parent, 0);
		flavors[0] = FLAVOR;
		resetFlags();
	}

	@Override
	public Object clone()
	{	
		EqEffect effect = new EqEffect((Effects)parent);
        copyTo(effect);
		return effect;
	}
	
	public final void copyTo(EqEffect effect)
	{
		super.copyInto(effect);
		effect.lowGain = lowGain;
		effect.lowFreq = lowFreq;
		effect.lowMidGain = lowMidGain;
		effect.midFreq = midFreq;
		effect.highGain = highGain;
		effect.highFreq = highFreq;
		effect.level = level;
	}
	
	public final void write(OutputStream stream) throws IOException
	{
		stream.write(lowGain);
		stream.write(lowFreq);
		stream.write(lowMidGain);
		stream.write(midFreq);
		stream.write(highGain);
		stream.write(highFreq);
		stream.write(level);
    }
    
	@Override
	public final String getLabel() 
	{
        return("EQ Effect Unit");
	}
	
	/**
	 * Must read in the same order that write produces.
	 */
	public final void read(InputStream stream) throws IOException  
	{
		lowGain = (byte)stream.read();
		lowFreq = (byte)stream.read();
		lowMidGain = (byte)stream.read();
		midFreq = (byte)stream.read();
		highGain = (byte)stream.read();
		highFreq = (byte)stream.read();
		level = (byte)stream.read();
	}
	
	@Override
	public final void resetFlags()
	{
		// Versions 1 and 2 start the low gain at 17, and any other version starts it at 20. The
		// constructor calls this, so the parent chain must already be in place.
		if (parent.getParent().getVersion() == 1 || parent.getParent().getVersion() == 2)
			lowGain = (byte)17;
		else
			lowGain = (byte)20;

		lowFreq = (byte)64;
		lowMidGain = (byte)40;
		midFreq = (byte)64;
		highGain = (byte)10;
		highFreq = (byte)52;
		level = (byte)64;	
	}
	
	@Override
	public String toString() 
	{
		// With the version 1 defaults the sum is 17+64+40+64+10+52+64 = 311, shown as "3 Band EQ
		// (311)". Other versions give 314.
		int total = 0 + lowGain + lowFreq + lowMidGain + midFreq + highGain + highFreq + level;
    		
        return("3 Band EQ (" + Integer.toString(total) + ")");
	}

	@Override
	public boolean equals(Object object) 
	{
	    if (!(super.equals(object))) return false;
	
	    EqEffect effect = (EqEffect)object;
    
	    if (highFreq != effect.highFreq) return false;
	    if (level != effect.level) return false;
	    if (lowGain != effect.lowGain) return false;
	    if (lowFreq != effect.lowFreq) return false;
	    if (lowMidGain != effect.lowMidGain) return false;
	    if (midFreq != effect.midFreq) return false;
	    if (highGain != effect.highGain) return false;
	    
	    return true;
	}
}
