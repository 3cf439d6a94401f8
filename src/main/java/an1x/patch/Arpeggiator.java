/*
 * Holds the arpeggiator/sequencer settings of a voice as a tree node: eight one-byte settings plus
 * tempo and length. read and write move the same twelve-byte layout in the same field order, so a
 * change to one must be mirrored in the other and in copyTo and equals. Defaults come from
 * resetFlags and depend on the mode of the parent Voice. toString builds its text from the enabled
 * flag, the sequence mode and the parent's velocity curve.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.tree.BaseNode;
import synth.names.ArpeggioNames;

public class Arpeggiator extends BaseNode
{
	// Static
	public static final DataFlavor FLAVOR = new DataFlavor(Arpeggiator.class, "AN1x Arpeggio");
	
	// Internal
	private byte octave;
	private byte enabled;
	private byte sequence;
	private byte sequenceMode;
	private byte pattern;
	private byte gate;
	private byte rate;
	private byte velocity;
	private short tempo;
	private short length;
	
	/**
	 * The parent must be a Voice, because resetFlags casts it during construction to choose
	 * defaults.
	 */
	public Arpeggiator(BaseNode parent)
	{
		super(parent, 0);
		flavors[0] = FLAVOR;
		resetFlags();
	}
	
	@Override
	public Object clone()
	{	
		// The copy gets the same parent, and copyTo then overwrites every field, so the defaults
		// set by the constructor do not survive.
		Arpeggiator arpeggiator = new Arpeggiator(parent);
        copyTo(arpeggiator);
        
		return arpeggiator;
	}
	
	public final void copyTo(Arpeggiator arpeggiator)
	{
		super.copyInto(arpeggiator);
        arpeggiator.octave = octave;
        arpeggiator.enabled = enabled;
        arpeggiator.sequence = sequence;
        arpeggiator.sequenceMode = sequenceMode;
        arpeggiator.pattern = pattern;
        arpeggiator.gate = gate;
        arpeggiator.rate = rate;
        arpeggiator.velocity = velocity;
        arpeggiator.tempo = tempo;
        arpeggiator.length = length;
	}
	
	/**
	 * Tempo and length each go out as a high and a low 7-bit byte. A tempo of 300 is 2×128+44, so
	 * it is written as 2 then 44. The pair carries 14 bits, so only 0 to 16383 round-trip.
	 */
	public final void write(OutputStream stream) throws IOException
	{
		stream.write(octave);
		stream.write(enabled);
		stream.write(sequence);
		stream.write(sequenceMode);
		stream.write(pattern);
		stream.write(gate);
		stream.write(rate);
		stream.write(velocity);
		stream.write((tempo >> 7) & 0x7F);
		stream.write(tempo & 0x7F);
		stream.write((length >> 7) & 0x7F);
		stream.write(length & 0x7F);
	}
    
	public final int getSequence()
	{
		return(sequence);
	}
	
	@Override
	public final String getLabel() 
	{
        return "Arpeggio";
	}
	
	public final void read(InputStream stream) throws IOException  
	{
		// Reads in exactly the order write uses. stream.read() returns -1 at end of stream, and
		// the byte cast keeps that as -1.
		octave = (byte)stream.read();
		enabled = (byte)stream.read();
		sequence = (byte)stream.read();
		sequenceMode = (byte)stream.read();
		pattern = (byte)stream.read();
		gate = (byte)stream.read();
		rate = (byte)stream.read();
		velocity = (byte)stream.read();
		// Rebuilds the 14-bit value from the two 7-bit bytes: 2<<7 is 256, and ORing in 44 gives
		// 300.
		tempo = (short)(stream.read() << 7);
		tempo |= stream.read();
		length = (short)(stream.read() << 7);
		length |= stream.read();
	}
	
	@Override
	public final void resetFlags()
	{
		// Pattern and voice mode share the same defaults. The remaining mode differs only in gate,
		// which starts at 3 instead of 1.
		if (((Voice)parent).isPatternMode())
		{
			octave = (byte)0;
			enabled = (byte)0;
			sequence = (byte)0;
			sequenceMode = (byte)0;
			pattern = (byte)0;
			gate = (byte)1;
			rate = (byte)4;
			velocity = (byte)50;
			tempo = (short)100;
			length = (short)100;
		}
		else if (((Voice)parent).isVoiceMode())
		{
			octave = (byte)0;
			enabled = (byte)0;
			sequence = (byte)0;
			sequenceMode = (byte)0;
			pattern = (byte)0;
			gate = (byte)1;
			rate = (byte)4;
			velocity = (byte)50;
			tempo = (short)100;
			length = (short)100;
		}
		else
		{
			octave = (byte)0;
			enabled = (byte)0;
			sequence = (byte)0;
			sequenceMode = (byte)0;
			pattern = (byte)0;
			gate = (byte)3;
			rate = (byte)4;
			velocity = (byte)50;
			tempo = (short)100;
			length = (short)100;
		}		
	}
	
	/**
	 * Only the low eight bits are kept, so 300 is stored as 44.
	 */
	public final void setSequence(int sequence)
	{
		this.sequence = (byte)sequence;
	}
	
	@Override
	public String toString() 
	{
        if (enabled == 1)
        {
            String mode = "";
            
            // For modes 2 and 3 the shown range ends at sequence plus this offset. With sequence 2
            // and a velocity curve of 40 the offset is 3, so mode 2 reads "Select Sequences 3-5".
            int offset = ((Voice)getParent()).getVelocityCurve() - 37;
            
            switch (sequenceMode)
            {
                case 1:
                    mode = "Arpeggiator/Sequencer: Shift Voice Sequence";
                    break;
                
                case 2:
                    mode = "Arpeggiator/Sequencer: Select Sequences " + (sequence + 1) + "-" + (sequence + offset);
                    break;
                
                case 3:
                    mode = "Arpeggiator/Sequencer: Select & Shift Sequences " + (sequence + 1) + "-" + (sequence + offset);
                    break;
                
                case 0:
                    mode = "Arpeggiator/Sequencer: Voice Sequence";
                    break;
                
                default:
                    mode = "Arpeggiator/Sequencer: ** Unrecognised Sequence Mode";
            }
            
            return(mode);
        }
        else
        {
            // When enabled is anything but 1, the text is the sequence number and its name from
            // ArpeggioNames.
            return("Arpeggiator/Sequencer: " + ArpeggioNames.formatNumber(sequence) + "- " + ArpeggioNames.getName(sequence));
        }
	}

	@Override
	public boolean equals(Object object) 
	{
	    if (!(super.equals(object))) return false;
	
	    Arpeggiator frame = (Arpeggiator)object;
    
	    if (pattern != frame.pattern) return false;
	    if (sequenceMode != frame.sequenceMode) return false;
	    if (octave != frame.octave) return false;
	    if (gate != frame.gate) return false;
	    if (enabled != frame.enabled) return false;
	    if (rate != frame.rate) return false;
	    if (sequence != frame.sequence) return false;
	    if (velocity != frame.velocity) return false;
	    if (tempo != frame.tempo) return false;
	    if (length != frame.length) return false;

	    return true;
	}
	
    public final byte getSequenceMode()
    {
        return(sequenceMode);
    }
    
    public final byte getEnabled()
    {
        return(enabled);
    }
    
	public final void resetGate()
    {
        // Restores the gate value that resetFlags uses in pattern and voice mode.
        gate = (byte)1;
    }
}
