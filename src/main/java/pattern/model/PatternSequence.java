/*
 * Builds a tree node with a control track at child index 0 and three rhythm tracks at child
 * indices 1 to 3, plus four pattern parts held only in an array. Because the parts aren't
 * children, clone, resetFlags and clearDirtyFlags handle them separately after the base-class
 * work.
 */
package pattern.model;

import app.sequence.Sequence2;
import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;

public class PatternSequence extends BaseNode
{
	public static final DataFlavor flavor = new DataFlavor(PatternSequence.class, "An200 Pattern Sequence");
	
	private Sequence2 controlTrack;
	private RhythmTrack[] rhythmTracks;
	private PatternPart[] patternParts;
	
	public PatternSequence(BaseNode parent, int index)
	{
		super(parent, index);
		text = "Pattern Sequence";
		textLength = text.length();
		flavors[0] = flavor;
		
		controlTrack = new Sequence2(this, 0);
		rhythmTracks = new RhythmTrack[3];
		patternParts = new PatternPart[4];
		
		addChild(controlTrack);
		for(int c = 0; c < 3; c++)
		{
			rhythmTracks[c] = new RhythmTrack(this, c + 1);
			super.addChild(rhythmTracks[c]);
		}
		// The pattern parts are kept outside the child list.
		for(int c = 0; c < 4; c++)
			patternParts[c] = new PatternPart(this, c);
		
		// This runs last because the override walks patternParts, which must be filled by now.
		resetFlags();
	}
	
	@Override
	public Object clone()
	{
		PatternSequence ps = new PatternSequence(parent, index);
		super.copyInto(ps);
		// After copyInto, the fields are re-read from the copy's child list, so they match
		// whatever children that list now holds.
		ps.controlTrack = (Sequence2)ps.getChild(0);
		for(int c = 0; c < 3; c++)
			ps.rhythmTracks[c] = (RhythmTrack)ps.getChild(c + 1);
		for(int c = 0; c < 4; c++)
		{
			ps.patternParts[c] = (PatternPart)patternParts[c].clone();
			ps.patternParts[c].setParent(ps);
		}
		return ps;
	}
	
	@Override
	public final String getLabel()
	{
		return "Sequence";
	}
	
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		for(int c = 0; c < patternParts.length; c++)
			patternParts[c].resetFlags();
	}

	public final Sequence2 getControlTrack()
	{
		return controlTrack;
	}
	
	/**
	 * trackNumber runs from 0 to 2; the same track sits at child index trackNumber + 1.
	 */
	public final RhythmTrack getRhythmTrack(int trackNumber)
	{
		return rhythmTracks[trackNumber];
	}
	
	public final PatternPart getPatternPart(int partNumber)
	{
		return patternParts[partNumber];
	}
	
	@Override
	public final void clearDirtyFlags()
	{
		super.clearDirtyFlags();
		for(int c = 0; c < patternParts.length; c++)
			patternParts[c].clearDirtyFlags();
	}
}
