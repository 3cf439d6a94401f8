/*
 * Models a rhythm track as six one-byte track settings plus sixteen RhythmTrackStep children, each
 * holding six byte values. readFrom and writeTo share one 102-byte layout: the six track bytes
 * first, then six blocks of sixteen values, one block per step field. getText and toString label
 * the track with the total from totalValue, and getNumberLabel supplies its one-based, zero-padded
 * number.
 */
package pattern.model;

import common.tree.BaseNode;
import common.tree.RootNode;
import an1x.patch.Voice;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RhythmTrack extends BaseNode
{
	public static final DataFlavor flavor = new DataFlavor(RhythmTrack.class, "AN200 Pattern Rhythm Track");
	private byte mute, volume, pan, reverb, chorus, swing;
	
	public RhythmTrack(BaseNode parent, int rhythmTrackNumber)
	{
		super(parent, rhythmTrackNumber);
		text = "Rhythm Track";
		textLength = text.length();
		flavors[0] = flavor;
		// Steps take indexes 0 to 15, and writeTo and readFrom assume exactly these sixteen
		// children.
		for(int c = 0; c < 16; c++)
			addChild(new RhythmTrackStep(this, c));
		resetFlags();
	}
	
	// This method returns the absolute value of the sum of
	// all of the values of the track and of its steps.
	private int totalValue()
	{
		// The bytes are signed, so the sum can be negative before abs. At defaults the track adds
		// 7 + 16 = 23 and each step adds 284, giving 23 + 16 × 284 = 4567.
		int count = 0 + mute + volume + pan + reverb + chorus + swing;
		for(int c = 0; c < getChildCount(); c++)
			count += ((RhythmTrackStep)getChild(c)).totalValue();
		return Math.abs(count);
	}
	
	@Override
	public Object clone()
	{
		// The fresh copy builds its own sixteen default steps; copyInto then applies the base
		// state before the six track bytes are set.
		RhythmTrack rt = new RhythmTrack(parent, index);
		super.copyInto(rt);
		rt.mute = mute;
		rt.volume = volume;
		rt.pan = pan;
		rt.reverb = reverb;
		rt.chorus = chorus;
		rt.swing = swing;
		return rt;
	}
	
	public final void writeTo(OutputStream os) throws IOException
	{
		os.write(mute);
		os.write(volume);
		os.write(pan);
		os.write(reverb);
		os.write(chorus);
		os.write(swing);
		// Values go out grouped by field rather than step by step: all sixteen pitches first, then
		// all velocities, and so on.
		for(int c = 0; c < 16; c++)
			os.write(((RhythmTrackStep)getChild(c)).getPitch());
		for(int c = 0; c < 16; c++)
			os.write(((RhythmTrackStep)getChild(c)).getVelocity());
		for(int c = 0; c < 16; c++)
			os.write(((RhythmTrackStep)getChild(c)).getDuration());
		for(int c = 0; c < 16; c++)
			os.write(((RhythmTrackStep)getChild(c)).getAccent());
		for(int c = 0; c < 16; c++)
			os.write(((RhythmTrackStep)getChild(c)).getFlam());
		for(int c = 0; c < 16; c++)
			os.write(((RhythmTrackStep)getChild(c)).getProbability());
	}
	
	@Override
	public final String getText()
	{
		RootNode sb;
		// Without an owning root, the cached text is returned unchanged. With one, the label is
		// rebuilt on every call and stored in text; for index 1 at defaults it ends in "#002
		// (4567)".
		if((sb = getOwningRoot()) != null)
		{
			text = sb.getFile().getName() + " #" + getNumberLabel() + " (" + Integer.toString(totalValue()) + ")";
			return text;
		}
		return text;
	}
	
	// The following method returns the one-based position of the rhythm track
	// within its parent, padded with zeros to three digits.
	@Override
	public final String getNumberLabel()
	{
		int num = index;
		StringBuffer sb = new StringBuffer(50);
		// Index 0 gives "001". Index 9 fails the first test, so only one zero is added and it
		// gives "010". Index 99 gives "100".
		if(num < 9)
			sb.append("0");
		if(num < 99)
			sb.append("0");
		sb.append(num + 1);
		return sb.toString();
	}
	
	@Override
	public final String getLabel()
	{
		return "AN200 Rhythm Track";
	}
	
	public final void readFrom(InputStream is) throws IOException
	{
		mute = (byte)is.read();
		volume = (byte)is.read();
		pan = (byte)is.read();
		reverb = (byte)is.read();
		chorus = (byte)is.read();
		swing = (byte)is.read();
		// Must mirror writeTo's grouped order. Each int that is read is narrowed to a byte by the
		// step's setter.
		for(int c = 0; c < 16; c++)
			((RhythmTrackStep)getChild(c)).setPitch(is.read());
		for(int c = 0; c < 16; c++)
			((RhythmTrackStep)getChild(c)).setVelocity(is.read());
		for(int c = 0; c < 16; c++)
			((RhythmTrackStep)getChild(c)).setDuration(is.read());
		for(int c = 0; c < 16; c++)
			((RhythmTrackStep)getChild(c)).setAccent(is.read());
		for(int c = 0; c < 16; c++)
			((RhythmTrackStep)getChild(c)).setFlam(is.read());
		for(int c = 0; c < 16; c++)
			((RhythmTrackStep)getChild(c)).setProbability(is.read());
	}
	
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		mute = 7;
		volume = 16;
		pan = 0;
		reverb = 0;
		chorus = 0;
		swing = 0;
	}
	
	@Override
	public final boolean isExpandable()
	{
		// Under a Voice parent the track reports itself as not expandable; under any other parent
		// it reports that it is.
		if(getParent() instanceof Voice)
			return false;
		return true;
	}
	
	// The following methods override BaseNode's methods:
	@Override
	public String toString()
	{
		// Uses the raw zero-based index, unlike getNumberLabel.
		return text  + " " + index + "  (" + Integer.toString(totalValue()) + ")";
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj))
			return false;
		RhythmTrack rt = (RhythmTrack) obj;
		if(mute != rt.mute)
			return false;
		if(reverb != rt.reverb)
			return false;
		if(volume != rt.volume)
			return false;
		if(pan != rt.pan)
			return false;
		if(chorus != rt.chorus)
			return false;
		if(swing != rt.swing)
			return false;
		return true;
	}
}
