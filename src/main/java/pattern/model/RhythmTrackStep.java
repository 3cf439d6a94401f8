/*
 * Holds the six signed byte values of one step in a rhythm track. They are reached through int
 * getters and setters, which the parent track uses when reading and writing its stream. clone and
 * equals also go through those accessors, and totalValue feeds the parent's summed label. toString
 * names the step by its two-digit number and a sound name looked up from the pitch.
 */
package pattern.model;

import an1x.patch.Voice;
import common.tree.BaseNode;
import synth.names.SoundTable;

import java.awt.datatransfer.DataFlavor;

public class RhythmTrackStep extends BaseNode
{
	public static final DataFlavor flavor = new DataFlavor(RhythmTrackStep.class, "AN200 Pattern Rhythm Track Step");
	private byte pitch, velocity, duration, accent, flam, probability;
	
	public RhythmTrackStep(BaseNode parent, int stepNumber)
	{
		super(parent, stepNumber);
		text = "Rhythm Track";
		textLength = text.length();
		flavors[0] = flavor;
		resetFlags();
	}
	
	public final int totalValue()
	{
		// At defaults, 60 + 100 + 60 + 64 + 0 + 0 gives 284.
		int count = 0 + pitch + velocity + duration + accent + flam + probability;
		return Math.abs(count);
	}
	
	@Override
	public Object clone()
	{
		RhythmTrackStep rt = new RhythmTrackStep(parent, index);
		super.copyInto(rt);
		rt.setPitch(pitch);
		rt.setVelocity(velocity);
		rt.setDuration(duration);
		rt.setAccent(accent);
		rt.setFlam(flam);
		rt.setProbability(probability);
		return rt;
	}
	
	@Override
	public final String getNumberLabel()
	{
		int num = index;
		StringBuffer sb = new StringBuffer(50);
		// Pads to two digits: index 0 gives "01" and index 9 gives "10"; past that there is no
		// padding.
		if(num < 9)
			sb.append("0");
		sb.append(num + 1);
		return sb.toString();
	}
	
	@Override
	public final String getLabel()
	{
		return "AN200 Rhythm Track Step";
	}
	
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		pitch = 60;
		velocity = 100;
		duration = 60;
		accent = 64;
		flam = 0;
		probability = 0;
	}
	
	@Override
	public final boolean isExpandable()
	{
		// Not expandable when the parent is a Voice; when a RhythmTrack builds its steps, the
		// parent is that track instead.
		if(getParent() instanceof Voice)
			return false;
		return true;
	}
	
	// The following methods override BaseNode's methods:
	@Override
	public String toString()
	{
		return "Step " + getNumberLabel() + ": " + SoundTable.getSoundName(pitch);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj))
			return false;
		RhythmTrackStep rt = (RhythmTrackStep) obj;
		if(accent != rt.getAccent())
			return false;
		if(duration != rt.getDuration())
			return false;
		if(flam != rt.getFlam())
			return false;
		if(pitch != rt.getPitch())
			return false;
		if(velocity != rt.getVelocity())
			return false;
		if(probability != rt.getProbability())
			return false;
		return true;
	}

	public final int getPitch()			{	return pitch;		}
	/**
	 * Each setter keeps only the low 8 bits, so setPitch(200) stores -56 and getPitch then returns
	 * -56, not 200.
	 */
	public final void setPitch(int c)	{	pitch = (byte)c;	}
	public final int getVelocity()			{	return velocity;	}
	public final void setVelocity(int c)	{	velocity = (byte)c;	}
	public final int getDuration()				{	return duration;	}
	public final void setDuration(int c)	{	duration = (byte)c; }
	public final int getAccent()			{	return accent;		}
	public final void setAccent(int c)				{	accent = (byte)c;	}
	public final int getFlam()				{	return flam;		}
	public final void setFlam(int c)				{	flam = (byte)c;		}
	public final int getProbability()			{	return probability;	}
	public final void setProbability(int c)		{	probability = (byte)c; }
}
