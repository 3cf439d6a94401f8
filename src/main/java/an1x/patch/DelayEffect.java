/*
 * Holds the delay effect settings: three one-byte selectors and seven wider parameters, each sent
 * as two 7-bit bytes. write and read share the same 17-byte layout and field order, so they must
 * change together, along with copyInto and equals. resetFlags picks defaults from the mode of the
 * Voice two levels up. It zeroes everything in pattern and voice mode and loads non-zero values
 * otherwise.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.tree.BaseNode;
import synth.names.DelayModeNames;

public class DelayEffect extends BaseNode
{
	// Static
	public static final DataFlavor FLAVOR = new DataFlavor(DelayEffect.class, "AN1x Delay Effect Unit");
	
	// Internal
	private byte sync;
	private byte type;
	private byte mode;
	private int delayTime;
	private int feedback;
	private int highCut;
	private int lowCut;
	private int stereoWidth;
	private int modDepth;
	private int modRate;
	
	/**
	 * resetFlags runs here, so the Effects parent must already sit under a Voice.
	 */
	public DelayEffect(Effects parent)
	{
		super(parent, 0);
		flavors[0] = FLAVOR;
		resetFlags();
	}

	@Override
	public Object clone()
	{	
		// The copy is built under the same Effects parent, and copyInto then overwrites every
		// field.
		DelayEffect effect = new DelayEffect((Effects)parent);
        copyInto(effect);
		return effect;
	}
	
	public final void copyInto(DelayEffect effect)
	{
        super.copyInto(effect);
        effect.sync = sync;
        effect.type = type;
        effect.mode = mode;
        effect.delayTime = delayTime;
        effect.feedback = feedback;
        effect.highCut = highCut;
        effect.lowCut = lowCut;
        effect.stereoWidth = stereoWidth;
        effect.modDepth = modDepth;
        effect.modRate = modRate;
	}
	
	public final void write(OutputStream stream) throws IOException
	{
    	stream.write(sync);
    	stream.write(type);
    	stream.write(mode);
    	// Each wide value is split into a high and a low 7-bit byte. A high cut of 3999 is
    	// 31×128+31, so it goes out as 31 then 31. Only values from 0 to 16383 round-trip.
    	stream.write((delayTime >> 7) & 0x7F);
    	stream.write(delayTime & 0x7F);
    	stream.write((feedback >> 7) & 0x7F);
    	stream.write(feedback & 0x7F);
    	stream.write((highCut >> 7) & 0x7F);
    	stream.write(highCut & 0x7F);
    	stream.write((lowCut >> 7) & 0x7F);
    	stream.write(lowCut & 0x7F);
    	stream.write((stereoWidth >> 7) & 0x7F);
    	stream.write(stereoWidth & 0x7F);
    	stream.write((modDepth >> 7) & 0x7F);
    	stream.write(modDepth & 0x7F);
    	stream.write((modRate >> 7) & 0x7F);
    	stream.write(modRate & 0x7F);
    }
    
	@Override
	public final String getLabel() 
	{
        return("Delay Effect Unit");
	}
	
	public final void read(InputStream stream) throws IOException  
	{
		sync = (byte)stream.read();
		type = (byte)stream.read();
		mode = (byte)stream.read();
		// Shifts the high byte back up and ORs in the low byte, which reverses write: 31<<7 is
		// 3968, and adding 31 gives 3999.
		delayTime = stream.read() << 7;
		delayTime |= stream.read();
		feedback = stream.read() << 7;
		feedback |= stream.read();
		highCut = stream.read() << 7;
		highCut |= stream.read();
		lowCut = stream.read() << 7;
		lowCut |= stream.read();
		stereoWidth = stream.read() << 7;
		stereoWidth |= stream.read();
		modDepth = stream.read() << 7;
		modDepth |= stream.read();
		modRate = stream.read() << 7;
		modRate |= stream.read();
	}
	
	@Override
	public final void resetFlags()
	{
		// getParent() is the Effects node, and its parent must be a Voice or the cast throws a
		// ClassCastException.
		if (((Voice)getParent().getParent()).isPatternMode() ||
				((Voice)getParent().getParent()).isVoiceMode())
		{
			sync = (byte)0;
			type = (byte)0;
			mode = (byte)0;
			delayTime = (int)0;
			feedback = (int)0;
			highCut = (int)0;
			lowCut = (int)0;
			stereoWidth = (int)0;
			modDepth = (int)0;
			modRate = (int)0;
		}
		else
		{
			sync = (byte)0;
			type = (byte)0;
			mode = (byte)0;	
			delayTime = (int)453;
			feedback = (int)715;
			highCut = (int)3999;
			lowCut = (int)90;
			stereoWidth = (int)131;
			modDepth = (int)0;
			modRate = (int)54;
		}
	}
    
    public final void resetMix()
    {
        mode = (byte)40;
    }
	
	@Override
	public String toString() 
	{
        // The display name depends on type alone.
        return("Delay Effect: " + DelayModeNames.getName(type));
	}

	@Override
	public boolean equals(Object object) 
	{
	    if (!(super.equals(object))) return false;
	
	    DelayEffect effect = (DelayEffect)object;
    
	    if (delayTime != effect.delayTime) return false;
	    if (feedback != effect.feedback) return false;
	    if (highCut != effect.highCut) return false;
	    if (lowCut != effect.lowCut) return false;
	    if (stereoWidth != effect.stereoWidth) return false;
	    if (modDepth != effect.modDepth) return false;
	    if (modRate != effect.modRate) return false;
	    if (mode != effect.mode) return false;
	    if (sync != effect.sync) return false;
	    if (type != effect.type) return false;
	    
	    return true;
	}
}
