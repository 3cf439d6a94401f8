/*
 * Stores fifteen one-byte sound settings for one part of a pattern sequence, plus a flag that
 * tells whether the settings came from a stream. Construction and resetFlags load fixed defaults
 * and clear the flag, while readFrom fills all fifteen bytes and sets it. writeTo emits the bytes
 * in exactly the order readFrom consumes them, so the two must change together. clone copies every
 * field, but equals compares only the fifteen bytes and ignores the loaded flag.
 */
package pattern.model;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatternPart extends BaseNode
{
	private static DataFlavor flavor = new DataFlavor(PatternPart.class, "AN200 Pattern Part Unit");
	private byte waveform, octave, detune, filterType, lfoRate, cutoff, resonance, pan,
				 attack, decay, sustain, release, level, vibrato, tremolo;
	private boolean loaded;
	
	public PatternPart(PatternSequence sequence, int partNumber)
	{
		super(sequence, partNumber);
		flavors[0] = flavor;
		resetFlags();
	}
	
	@Override
	public Object clone()
	{
		// The copy is built with part number 0; any other base state comes across through
		// copyInto.
		PatternPart pp = new PatternPart((PatternSequence)parent, 0);
		super.copyInto(pp);
		pp.waveform = waveform;
		pp.octave = octave;
		pp.detune = detune;
		pp.filterType = filterType;
		pp.lfoRate = lfoRate;
		pp.cutoff = cutoff;
		pp.resonance = resonance;
		pp.pan = pan;
		pp.attack = attack;
		pp.decay = decay;
		pp.sustain = sustain;
		pp.release = release;
		pp.level = level;
		pp.vibrato = vibrato;
		pp.tremolo = tremolo;
		pp.loaded = loaded;
		return pp;
	}
	
	/**
	 * Writes 15 bytes. OutputStream.write keeps only the low 8 bits, so a stored byte of -56 goes
	 * out as 200.
	 */
	public final void writeTo(OutputStream os) throws IOException
	{
		os.write(waveform);
		os.write(octave);
		os.write(detune);
		os.write(filterType);
		os.write(lfoRate);
		os.write(cutoff);
		os.write(resonance);
		os.write(pan);
		os.write(attack);
		os.write(decay);
		os.write(sustain);
		os.write(release);
		os.write(level);
		os.write(vibrato);
		os.write(tremolo);
	}
	
	@Override
	public final String getLabel()
	{
		return "Pattern Part";
	}
	
	public final void readFrom(InputStream is) throws IOException
	{
		// read() returns 0 to 255, or -1 at end of stream. The cast keeps the low 8 bits, so 200
		// is stored as -56 and -1 stays -1, and writeTo then restores the 200.
		waveform = (byte)is.read();
		octave = (byte)is.read();
		detune = (byte)is.read();
		filterType = (byte)is.read();
		lfoRate = (byte)is.read();
		cutoff = (byte)is.read();
		resonance = (byte)is.read();
		pan = (byte)is.read();
		attack = (byte)is.read();
		decay = (byte)is.read();
		sustain = (byte)is.read();
		release = (byte)is.read();
		level = (byte)is.read();
		vibrato = (byte)is.read();
		tremolo = (byte)is.read();
		// Set once all fifteen reads have returned, even if some of them hit end of stream; only
		// resetFlags clears it.
		loaded = true;
	}
	
	@Override
	public final void resetFlags()
	{
		waveform = 0;
		octave = 0;
		detune = 0;
		filterType = 0;
		lfoRate = 1;
		cutoff = 100;
		resonance = 64;
		pan = 0;
		attack = 0;
		decay = 0;
		sustain = 64;
		release = 64;
		level = 64;
		vibrato = 64;
		tremolo = 64;
		loaded = false;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj))
			return false;
		PatternPart pp = (PatternPart) obj;
		if(pan != pp.pan)
			return false;
		if(cutoff != pp.cutoff)
			return false;
		if(resonance != pp.resonance)
			return false;
		if(sustain != pp.sustain)
			return false;
		if(release != pp.release)
			return false;
		if(waveform != pp.waveform || octave != pp.octave || detune != pp.detune || filterType != pp.filterType || lfoRate != pp.lfoRate)
			return false;
		if(attack != pp.attack || decay != pp.decay || level != pp.level || vibrato != pp.vibrato || tremolo != pp.tremolo)
			return false;
		return true;
	}
	
	public final boolean isLoaded()
	{
		return loaded;
	}
}
