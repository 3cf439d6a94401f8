/*
 * Holds twenty-two one-byte settings of a voice scene as a tree node, with fixed defaults set by
 * resetFlags when it is constructed. readFrom and writeTo share a 24-byte layout in which the two
 * bank values take two bytes each and every other setting takes one. clone and equals cover every
 * field. toString labels the scene by its one-based number and the signed sum of all its fields.
 */
package pattern.model;

import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceScene extends BaseNode
{
	public static final DataFlavor flavor = new DataFlavor(VoiceScene.class, "AN200 Pattern Scene");
	private byte bankHigh, program, volume, pan, reverbSend, chorusSend,
				 cutoff, resonance, attack, decay,
				 sustain, release, vibrato, tremolo,
				 pitchBend, portamento, bankLow,
				 transpose, keyLow, keyHigh, velocityCurve, mute;
				 
	public VoiceScene(BaseNode parent, int sceneNumber)
	{
		super(parent, sceneNumber);
		text = "AN200 Voice Scene";
		textLength = text.length();
		flavors[0] = flavor;
		resetFlags();
	}
	
	@Override
	public Object clone()
	{
		VoiceScene vs = new VoiceScene(parent, index);
		super.copyInto(vs);
		vs.bankHigh = bankHigh;
		vs.program = program;
		vs.volume = volume;
		vs.pan = pan;
		vs.reverbSend = reverbSend;
		vs.chorusSend = chorusSend;
		vs.cutoff = cutoff;
		vs.resonance = resonance;
		vs.attack = attack;
		vs.decay = decay;
		vs.sustain = sustain;
		vs.release = release;
		vs.vibrato = vibrato;
		vs.tremolo = tremolo;
		vs.pitchBend = pitchBend;
		vs.portamento = portamento;
		vs.bankLow = bankLow;
		vs.transpose = transpose;
		vs.keyLow = keyLow;
		vs.keyHigh = keyHigh;
		vs.velocityCurve = velocityCurve;
		vs.mute = mute;
		return vs;
	}
	
	public final void writeTo(OutputStream os) throws IOException
	{
		// bankHigh and bankLow are each written as two 7-bit bytes.
		os.write((bankHigh & 255) >> 7 & 255 & 127);
		// The default bankHigh of 0x53 is 83, below 128, so its two bytes go out as 0 and 83.
		os.write((bankHigh & 255) & 127);
		// The remaining single bytes go through write(int), which keeps the low 8 bits, so
		// negative values go out as 128 to 255.
		os.write(program);
		os.write(volume);
		os.write(pan);
		os.write(reverbSend);
		os.write(chorusSend);
		os.write(cutoff);
		os.write(resonance);
		os.write(attack);
		os.write(decay);
		os.write(sustain);
		os.write(release);
		os.write(vibrato);
		os.write(tremolo);
		os.write(pitchBend);
		os.write(portamento);
		// Same split as bankHigh: the default 0xA0 is 160 unsigned, so 160 >> 7 gives 1 and 160 &
		// 127 gives 32.
		os.write((bankLow & 255) >> 7 & 255 & 127);
		os.write((bankLow & 255) & 127);
		os.write(transpose);
		os.write(keyLow);
		os.write(keyHigh);
		os.write(velocityCurve);
		os.write(mute);
	}
	
	@Override
	public final String getLabel()
	{
		return "AN200 Voice Scene";
	}
	
	public final void readFrom(InputStream is) throws IOException
	{
		// Reverses the split done in writeTo. Reading 1 then 32 gives 1 << 7 = 128, which narrows
		// to -128; OR with 32 then gives -96, the byte 0xA0 again.
		bankHigh = (byte)(is.read() << 7);
		// The second byte is narrowed to a signed byte before the OR; for inputs of 0 to 127, as
		// writeTo produces, it only fills the low seven bits.
		bankHigh = (byte)(bankHigh | (byte)is.read());
		program = (byte)is.read();
		volume = (byte)is.read();
		pan = (byte)is.read();
		reverbSend = (byte)is.read();
		chorusSend = (byte)is.read();
		cutoff = (byte)is.read();
		resonance = (byte)is.read();
		attack = (byte)is.read();
		decay = (byte)is.read();
		sustain = (byte)is.read();
		release = (byte)is.read();
		vibrato = (byte)is.read();
		tremolo = (byte)is.read();
		pitchBend = (byte)is.read();
		portamento = (byte)is.read();
		bankLow = (byte)(is.read() << 7);
		bankLow = (byte)(bankLow | (byte)is.read());
		transpose = (byte)is.read();
		keyLow = (byte)is.read();
		keyHigh = (byte)is.read();
		velocityCurve = (byte)is.read();
		mute = (byte)is.read();
	}
	
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		bankHigh = 0x53;
		program = 0;
		volume = 64;
		pan = 127;
		reverbSend = 0x24;
		chorusSend = 0;
		cutoff = 64;
		resonance = 127;
		attack = 0x55;
		decay = 0x2C;
		sustain = 64;
		release = 64;
		vibrato = 0;
		tremolo = 0;
		pitchBend = 100;
		portamento = 25;
		// The cast is needed because 0xA0 is 160, above the byte range, so it is stored as -96.
		bankLow = (byte)0xA0;
		transpose = 64;
		keyLow = 100;
		keyHigh = 64;
		velocityCurve = 0;
		mute = 0;
	}
	
	@Override
	public final boolean isExpandable()
	{
		return true;
	}
	
	// The following methods override BaseNode's methods:
	@Override
	public String toString()
	{
		// A signed sum with no abs: at defaults it is 1015, with bankLow contributing -96, so the
		// first scene prints as "AN200 Voice Scene 1 (1015)".
		int count = 0 + bankHigh + program + volume + pan + reverbSend + chorusSend +
					   cutoff + resonance + attack + decay + sustain + release +
					   vibrato + tremolo + pitchBend + portamento + bankLow +
					   transpose + keyLow + keyHigh + velocityCurve + mute;
		return "AN200 Voice Scene " + (index + 1) + " (" + Integer.toString(count) + ")";
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj))
			return false;
		VoiceScene vs = (VoiceScene) obj;
		if(bankHigh != vs.bankHigh)
			return false;
		if(program != vs.program)
			return false;
		if(volume != vs.volume)
			return false;
		if(pan != vs.pan)
			return false;
		if(reverbSend != vs.reverbSend)
			return false;
		if(chorusSend != vs.chorusSend)
			return false;
		if(cutoff != vs.cutoff)
			return false;
		if(resonance != vs.resonance)
			return false;
		if(attack != vs.attack)
			return false;
		if(decay != vs.decay)
			return false;
		if(sustain != vs.sustain)
			return false;
		if(release != vs.release)
			return false;
		if(vibrato != vs.vibrato)
			return false;
		if(tremolo != vs.tremolo)
			return false;
		if(pitchBend != vs.pitchBend)
			return false;
		if(portamento != vs.portamento)
			return false;
		if(bankLow != vs.bankLow)
			return false;
		if(transpose != vs.transpose)
			return false;
		if(keyLow != vs.keyLow)
			return false;
		if(keyHigh != vs.keyHigh)
			return false;
		if(velocityCurve != vs.velocityCurve)
			return false;
		if(mute != vs.mute)
			return false;
		return true;
	}
}
