/*
 * Holds a three-byte effect setting as a tree node that can be copied, compared, streamed and
 * shown by a preset name. readFrom and writeTo move the same three bytes in the same order, so the
 * bytes written by one can be read back by the other. resetFlags zeroes them and is run by the
 * constructor.
 */
package pattern.model;

import an1x.patch.Effects;
import common.tree.BaseNode;
import synth.names.EffectPresets;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EffectUnit extends BaseNode
{
	/**
	 * Clipboard flavor shared by every instance; each constructor places it in the first flavor
	 * slot.
	 */
	private static DataFlavor flavor = new DataFlavor(EffectUnit.class, "AN200 Pattern Effect Unit");
	private byte effectType, effectDepth, effectLevel;
	
	public EffectUnit(Effects effects)
	{
		super(effects, 0);
		flavors[0] = flavor;
		resetFlags();
	}
	
	@Override
	public Object clone()
	{
		// The copy gets the same parent, copyInto carries over the base node's state, and then the
		// three bytes are set by hand.
		EffectUnit eu = new EffectUnit((Effects)parent);
		super.copyInto(eu);
		eu.effectType = effectType;
		eu.effectDepth = effectDepth;
		eu.effectLevel = effectLevel;
		return eu;
	}
	
	public final void writeTo(OutputStream os) throws IOException
	{
		os.write(effectType);
		os.write(effectDepth);
		os.write(effectLevel);
	}
	
	@Override
	public final String getLabel()
	{
		return "Effect Unit";
	}
	
	public final void readFrom(InputStream is) throws IOException
	{
		effectType = (byte)is.read();
		effectDepth = (byte)is.read();
		effectLevel = (byte)is.read();
	}
	
	@Override
	public final void resetFlags()
	{
		effectType = 0;
		effectDepth = 0;
		effectLevel = 0;
	}
	
	// The following methods override BaseNode's methods:
	@Override
	public String toString()
	{
		// Only type and depth choose the name, so two units that differ only in level print the
		// same text.
		return "Effect: " + EffectPresets.getName(effectType, effectDepth);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj))
			return false;
		EffectUnit eu = (EffectUnit) obj;
		if(effectLevel != eu.effectLevel)
			return false;
		if(effectType != eu.effectType)
			return false;
		if(effectDepth != eu.effectDepth)
			return false;
		return true;
	}
}
