/*
 * Holds one scene's parameters as single bytes, plus sixteen Controller slots and six extra bytes,
 * and serializes them in field order. Five fields (attack, sustain, keyLow, octave, keyShift) take
 * two stream bytes each, which is why the position numbers in the field comments skip. The extra
 * bytes are written and read only when the owning Voice, reached directly or through a
 * SceneCollection, is in voice or pattern mode. readFrom and writeTo must therefore see the same
 * mode. resetFlags picks defaults from that mode, while resetLevel and clearDefaults form a pair
 * that converts some values and later restores them.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import common.tree.BaseNode;

public class Scene extends BaseNode {
    public static final DataFlavor flavor = new DataFlavor(Scene.class, "An1x Scene");
    
    /**
     * Each field maps to the stream position in its trailing comment; two positions mean the value
     * is split into a high byte and a low byte.
     */
    private byte mode;                                    // param 0
    private byte volume;                                // param 1
    private byte pan;                                             // param 2
    private byte tempo;                                   // param 3
    private byte reverbSend;                              // param 4
    private byte chorus;                                  // param 5
    private byte delay;                                   // param 6
    private byte filter;                         // param 7
    private byte cutoff;                         // param 8
    private byte resonance;                      // param 9
    private byte attack;                                  // 10,11
    private byte release;                                 // 12
    private byte sustain;                                 // 13,14
    private byte portamento;                              // 15
    private byte glide;                                   // 16
    private byte vibrato;                                 // 17
    private byte tremolo;                                 // 18
    private byte bend;                                   // 19
    private byte lfoRate;                                 // 20
    private byte lfoDepth;                                // 21
    private byte lfoShape;                                // 22
    private byte lfoSync;                                    // 23
    private byte envDelay;                                // 24
    private byte envAttack;                               // 25
    private byte envDecay;                                // 26
    private byte envSustain;                              // 27
    private byte envRelease;                              // 28
    private byte envAmount;                               // 29
    private byte keyLow;                                  // 30,31
    private byte keyHigh;                                 // 32
    private byte velLow;                                  // 33
    private byte velHigh;                                 // 34
    private byte velSens;                                 // 35
    private byte pitchBend;                               // 36
    private byte tuning;                                  // 37
    private byte fineTune;                                // 38
    private byte octave;                                  // 39,40
    private byte coarse;                                  // 41
    private byte tone;                                    // 42
    private byte tremoloDepth;                            // 43
    private byte chorusDepth;                             // 44
    private byte echoDepth;                               // 45
    private byte stereo;                                  // 46
    private byte stereoWidth;                             // 47
    private byte gainA;                                   // 48
    private byte gainB;                                   // 49
    private byte muteA;                                   // 50
    private byte muteB;                                   // 51
    private byte priority;                                // 52
    private byte keyShift;                                // 53,54
    private byte  reserved1;                              // 55
    private byte  reserved2;                              // 56
    private byte  reserved3;                              // 57
    private byte  reserved4;                              // 58
    private byte  reserved5;                              // 59
    private byte  reserved6;                              // 60
    private byte  reserved7;                              // 61
    private byte  reserved8;                              // 62
    private byte  reserved9;                              // 63
    private byte  reserved10;                             // 64
    private byte  reserved11;                             // 65
    private byte  reserved12;                             // 66
    private byte  reserved13;                             // 67
    /**
     * Holds exactly sixteen Controller entries, created once in the constructor and then updated
     * in place by copyTo, readFrom and resetFlags; their bytes follow position 67.
     */
    private Controller[] slots;                           // from 68 on
    
    /**
     * Trailing values that are serialized only in voice or pattern mode; extraF also holds a saved
     * portamento value between resetLevel and clearDefaults.
     */
    private byte extraA;
    private byte extraB;
    private byte extraC;
    private byte extraD;
    private byte extraE;
    private byte extraF;

    public Scene(BaseNode parent, int index) {
        super(parent, index);

        text = "Scene";
        textLength = text.length();
        flavors[0] = flavor;
        
        // The slots must exist before resetFlags runs, because it resets each one.
        slots = new Controller[16];
        
        for( int i=0; i<16; i++ ) {
            slots[i] = new Controller(this);
        }
        
        resetFlags();
    }

    @Override
    public Object clone() {
        // The new Scene starts with mode-based defaults, which copyTo then overwrites field by
        // field.
        final Scene dst = new Scene(parent, index);
        
        copyTo(dst);
        
        return dst;
    }

    public final void copyTo(final Scene dst) {
        super.copyInto(dst);
        
        dst.mode = mode;
        dst.volume = volume;
        dst.pan = pan;
        dst.tempo = tempo;
        dst.reverbSend = reverbSend;
        dst.chorus = chorus;
        dst.delay = delay;
        dst.filter = filter;
        dst.cutoff = cutoff;
        dst.resonance = resonance;
        dst.attack = attack;
        dst.release = release;
        dst.sustain = sustain;
        dst.portamento = portamento;
        dst.glide = glide;
        dst.vibrato = vibrato;
        dst.tremolo = tremolo;
        dst.bend = bend;
        dst.lfoRate = lfoRate;
        dst.lfoDepth = lfoDepth;
        dst.lfoShape = lfoShape;
        dst.lfoSync = lfoSync;
        dst.envDelay = envDelay;
        dst.envAttack = envAttack;
        dst.envDecay = envDecay;
        dst.envSustain = envSustain;
        dst.envRelease = envRelease;
        dst.envAmount = envAmount;
        dst.keyLow = keyLow;
        dst.keyHigh = keyHigh;
        dst.velLow = velLow;
        dst.velHigh = velHigh;
        dst.velSens = velSens;
        dst.pitchBend = pitchBend;
        dst.tuning = tuning;
        dst.fineTune = fineTune;
        dst.octave = octave;
        dst.coarse = coarse;
        dst.tone = tone;
        dst.tremoloDepth = tremoloDepth;
        dst.chorusDepth = chorusDepth;
        dst.echoDepth = echoDepth;
        dst.stereo = stereo;
        dst.stereoWidth = stereoWidth;
        dst.gainA = gainA;
        dst.gainB = gainB;
        dst.muteA = muteA;
        dst.muteB = muteB;
        dst.priority = priority;
        dst.keyShift = keyShift;
        dst.reserved1 = reserved1;
        dst.reserved2 = reserved2;
        dst.reserved3 = reserved3;
        dst.reserved4 = reserved4;
        dst.reserved5 = reserved5;
        dst.reserved6 = reserved6;
        dst.reserved7 = reserved7;
        dst.reserved8 = reserved8;
        dst.reserved9 = reserved9;
        dst.reserved10 = reserved10;
        dst.reserved11 = reserved11;
        dst.reserved12 = reserved12;
        dst.reserved13 = reserved13;
        // Copies into the destination's own Controller objects, created by its constructor,
        // instead of sharing this scene's array.
        for( int i=0; i<16; i++ ) {
            slots[i].copyTo(dst.slots[i]);
        }
        dst.extraA = extraA;
        dst.extraB = extraB;
        dst.extraC = extraC;
        dst.extraD = extraD;
        dst.extraE = extraE;
        dst.extraF = extraF;
    }

    public final void writeTo(final OutputStream out) throws IOException {
        out.write(mode);
        out.write(volume);
        out.write(pan);
        out.write(tempo);
        out.write(reverbSend);
        out.write(chorus);
        out.write(delay);
        out.write(filter);
        out.write(cutoff);
        out.write(resonance);
        // Split byte: the top bit of the unsigned value goes first and the low seven bits second,
        // so attack 93 is sent as 0 then 93.
        out.write(((int) (attack & 0xFF) >> 7) & 0x7f);
        out.write((int) (attack & 0xFF) & 0x7f);
        out.write(release);
        out.write(((int) (sustain & 0xFF) >> 7) & 0x7f);
        out.write((int) (sustain & 0xFF) & 0x7f);
        out.write(portamento);
        out.write(glide);
        out.write(vibrato);
        out.write(tremolo);
        out.write(bend);
        out.write(lfoRate);
        out.write(lfoDepth);
        out.write(lfoShape);
        out.write(lfoSync);
        out.write(envDelay);
        out.write(envAttack);
        out.write(envDecay);
        out.write(envSustain);
        out.write(envRelease);
        out.write(envAmount);
        // keyLow's default of -128 is 128 unsigned, so it is sent as 1 then 0.
        out.write(((int) (keyLow & 0xFF) >> 7) & 0x7f);
        out.write((int) (keyLow & 0xFF) & 0x7f);
        out.write(keyHigh);
        out.write(velLow);
        out.write(velHigh);
        out.write(velSens);
        out.write(pitchBend);
        out.write(tuning);
        out.write(fineTune);
        out.write(((int) (octave & 0xFF) >> 7) & 0x7f);
        out.write((int) (octave & 0xFF) & 0x7f);
        out.write(coarse);
        out.write(tone);
        out.write(tremoloDepth);
        out.write(chorusDepth);
        out.write(echoDepth);
        out.write(stereo);
        out.write(stereoWidth);
        out.write(gainA);
        out.write(gainB);
        out.write(muteA);
        out.write(muteB);
        out.write(priority);
        // keyShift -108 is 148 unsigned, so it is sent as 1 then 20.
        out.write(((int) (keyShift & 0xFF) >> 7) & 0x7f);
        out.write((int) (keyShift & 0xFF) & 0x7f);
        out.write(reserved1);
        out.write(reserved2);
        out.write(reserved3);
        out.write(reserved4);
        out.write(reserved5);
        out.write(reserved6);
        out.write(reserved7);
        out.write(reserved8);
        out.write(reserved9);
        out.write(reserved10);
        out.write(reserved11);
        out.write(reserved12);
        out.write(reserved13);
        
        // Each slot appends its own bytes in slot order, and readFrom reads them back in the same
        // order.
        for (int j=0; j<16; j++) {
            slots[j].write(out);
        }
        
		// Outside voice and pattern mode the stream ends here, without the six extra bytes;
		// readFrom makes the same check.
		if (!getDevice().isVoiceMode() && !getDevice().isPatternMode()) return;
		
        out.write(extraA);
        out.write(extraB);
        out.write(extraC);
        out.write(extraD);
        out.write(extraE);
        out.write(extraF);
    }

    @Override
    public final String getLabel() {
        return "Scene";
    }

    public final void readFrom(final InputStream in) throws IOException {
        mode = (byte) in.read();
        volume = (byte) in.read();
        pan = (byte) in.read();
        tempo = (byte) in.read();
        reverbSend = (byte) in.read();
        chorus = (byte) in.read();
        delay = (byte) in.read();
        filter = (byte) in.read();
        cutoff = (byte) in.read();
        resonance = (byte) in.read();
        // Reassembles a split byte: the high part shifted by 7 and cast to byte gives 0 or -128,
        // then the low part is ORed in; 1 and 20 give -128 | 20 = -108, matching writeTo.
        attack = (byte) (in.read() << 7);
        attack = (byte) (attack | (byte) in.read());
        release = (byte) in.read();
        sustain = (byte) (in.read() << 7);
        sustain = (byte) (sustain | (byte) in.read());
        portamento = (byte) in.read();
        glide = (byte) in.read();
        vibrato = (byte) in.read();
        tremolo = (byte) in.read();
        bend = (byte) in.read();
        lfoRate = (byte) in.read();
        lfoDepth = (byte) in.read();
        lfoShape = (byte) in.read();
        lfoSync = (byte) in.read();
        envDelay = (byte) in.read();
        envAttack = (byte) in.read();
        envDecay = (byte) in.read();
        envSustain = (byte) in.read();
        envRelease = (byte) in.read();
        envAmount = (byte) in.read();
        keyLow = (byte) (in.read() << 7);
        keyLow = (byte) (keyLow | (byte) in.read());
        keyHigh = (byte) in.read();
        velLow = (byte) in.read();
        velHigh = (byte) in.read();
        velSens = (byte) in.read();
        pitchBend = (byte) in.read();
        tuning = (byte) in.read();
        fineTune = (byte) in.read();
        octave = (byte) (in.read() << 7);
        octave = (byte) (octave | (byte) in.read());
        coarse = (byte) in.read();
        tone = (byte) in.read();
        tremoloDepth = (byte) in.read();
        chorusDepth = (byte) in.read();
        echoDepth = (byte) in.read();
        stereo = (byte) in.read();
        stereoWidth = (byte) in.read();
        gainA = (byte) in.read();
        gainB = (byte) in.read();
        muteA = (byte) in.read();
        muteB = (byte) in.read();
        priority = (byte) in.read();
        keyShift = (byte) (in.read() << 7);
        keyShift = (byte) (keyShift | (byte) in.read());
        reserved1 = (byte) in.read();
        reserved2 = (byte) in.read();
        reserved3 = (byte) in.read();
        reserved4 = (byte) in.read();
        reserved5 = (byte) in.read();
        reserved6 = (byte) in.read();
        reserved7 = (byte) in.read();
        reserved8 = (byte) in.read();
        reserved9 = (byte) in.read();
        reserved10 = (byte) in.read();
        reserved11 = (byte) in.read();
        reserved12 = (byte) in.read();
        reserved13 = (byte) in.read();
        
        for (int j=0; j<16; j++ ) {
            slots[j].read(in);
        }
        
		// Same mode check as writeTo; when it returns early, the extras keep whatever values they
		// held before.
		if (!getDevice().isVoiceMode() && !getDevice().isPatternMode()) return;

		extraA = (byte) in.read();
		extraB = (byte) in.read();
		extraC = (byte) in.read();
		extraD = (byte) in.read();
		extraE = (byte) in.read();
		extraF = (byte) in.read();
    }

    @Override
    public final void resetFlags() {
        // Base state is reset first; the mode checks below read the parent Voice through isSoloed
        // and isMuted.
        super.resetFlags();
        
        mode = (byte) 0;
        volume = (byte) 66;
        pan = (byte) 62;
        
        // isSoloed is true in pattern mode and isMuted in voice mode, so each branch below picks a
        // value according to the mode of the owning Voice.
        if ( !isSoloed() && !isMuted() ) {
            tempo = (byte) 64;
        } else {
            tempo = (byte) 0;
        }
        
        reverbSend = (byte) 64;
        chorus = (byte) 3;
        delay = (byte) 0;
        // Voice mode gives 68, pattern mode 0 and any other mode 32; voice mode is tested first,
        // so it wins if both checks report true.
        if ( isMuted() )
            filter = (byte) 68;
        else if ( isSoloed() ) 
            filter = (byte) 0;
        else 
            filter = (byte) 32;
        cutoff = (byte) 0;
        resonance = (byte) 0;
        // Both modes give 93; only when neither mode is set does attack get 31.
        if ( isMuted() )
            attack = (byte) 93;
        else if ( isSoloed() )
            attack = (byte) 93;
        else
            attack = (byte) 31;
        release = (byte) 0;
        sustain = (byte) 31;
        portamento = (byte) 0;
        glide = (byte) 64;
        vibrato = (byte) 64;
        tremolo = (byte) 0;
        bend = (byte) 3;
        lfoRate = (byte) 64;
        lfoDepth = (byte) 0;
        lfoShape = (byte) 0;
        lfoSync = (byte) 0;
        envDelay = (byte) 64;
        envAttack = (byte) 64;
        if ( !isSoloed() && !isMuted() )
            envDecay = (byte) 127;
        else
            envDecay = (byte) 100;
        envSustain = (byte) 64;
        envRelease = (byte) 64;
        if ( !isSoloed() && !isMuted() )
            envAmount = (byte) 0;
        else
            envAmount = (byte) 4;
        // -128 is the byte whose unsigned value is 128, so it survives the split-byte round trip
        // as 1 then 0.
        keyLow = (byte) -128;
        keyHigh = (byte) 0;
        velLow = (byte) 64;
        velHigh = (byte) 64;
        velSens = (byte) 127;
        pitchBend = (byte) 64;
        tuning = (byte) 64;
        if ( !isSoloed() && !isMuted() )
            fineTune = (byte) 0;
        else
            fineTune = (byte) 4;
        // Same split-byte case as keyLow: -128 is sent as 1 then 0.
        octave = (byte) -128;
        coarse = (byte) 127;
        tone = (byte) 0;
        tremoloDepth = (byte) 0;
        chorusDepth = (byte) 0;
        echoDepth = (byte) 0;
        stereo = (byte) 64;
        stereoWidth = (byte) 127;
        if ( !isSoloed() && !isMuted() )
            gainA = (byte) 127;
        else
            gainA = (byte) 85;
        gainB = (byte) 0;
        muteA = (byte) 0;
        if ( !isSoloed() && !isMuted() )
            muteB = (byte) 127;
        else
            muteB = (byte) 100;
        priority = (byte) 25;
        // -108 and -96 are 148 and 160 unsigned, so both set the high byte written by writeTo.
        if ( !isSoloed() && !isMuted() )
            keyShift = (byte) -108;
        else
            keyShift = (byte) -96;
        reserved1 = (byte) 64;
        reserved2 = (byte) 64;
        reserved3 = (byte) 64;
        reserved4 = (byte) 0;
        reserved5 = (byte) 64;
        reserved6 = (byte) 127;
        if ( !isSoloed() && !isMuted() )
            reserved7 = (byte) 0;
        else
            reserved7 = (byte) 36;
        reserved8 = (byte) 0;
        if ( !isSoloed() && !isMuted() )
            reserved9 = (byte) 96;
        else
            reserved9 = (byte) 105;
        reserved10 = (byte) 64;
        reserved11 = (byte) 64;
        reserved12 = (byte) 1;
        // Pattern mode is checked before voice mode here, the reverse order of the filter and
        // attack checks.
        if ( isSoloed() )
            reserved13 = (byte) 1;
        else if ( isMuted() )
            reserved13 = (byte) 0;
        else
            reserved13 = (byte) 90;
        
        // Each slot resets itself, so the slot defaults come from Controller.
        for (int j=0; j<16; j++) {
            slots[j].resetFlags();
        }
        
        // The extras get the same values in every mode, even though they are serialized only in
        // voice or pattern mode.
        extraA = (byte) 0;
        extraB = (byte) 64;
        extraC = (byte) 0;
        extraD = (byte) 5;
        extraE = (byte) 0;
        extraF = (byte) 3;
    }
	
	@Override
	public final boolean isExpandable() {
		return true;
	}

    @Override
    public String toString() {
        // The label number is one-based, and total is a sum of signed byte values, so it can be
        // negative.
        final int num = index + 1;
        int total = 0;
        total += mode;
        total += volume;
        total += pan;
        total += tempo;
        total += reverbSend;
        total += chorus;
        total += delay;
        total += filter;
        total += cutoff;
        total += resonance;
        total += attack;
        total += release;
        total += sustain;
        total += portamento;
        total += glide;
        total += vibrato;
        total += tremolo;
        total += bend;
        total += lfoRate;
        total += lfoDepth;
        total += lfoShape;
        total += lfoSync;
        total += envDelay;
        total += envAttack;
        total += envDecay;
        total += envSustain;
        total += envRelease;
        total += envAmount;
        total += keyLow;
        total += keyHigh;
        total += velLow;
        total += velHigh;
        total += velSens;
        total += pitchBend;
        total += tuning;
        total += fineTune;
        total += octave;
        total += coarse;
        total += tone;
        total += tremoloDepth;
        total += chorusDepth;
        total += echoDepth;
        total += stereo;
        total += stereoWidth;
        total += gainA;
        total += gainB;
        total += muteA;
        total += muteB;
        total += priority;
        total += keyShift;
        total += reserved1;
        total += reserved2;
        total += reserved3;
        total += reserved4;
        total += reserved5;
        total += reserved6;
        total += reserved7;
        total += reserved8;
        total += reserved9;
        total += reserved10;
        total += reserved11;
        total += reserved12;
        total += reserved13;

        // Each slot adds its channel, value and default to the total.
        for (int j = 0; j < 16; j++) {
            total += slots[j].getChannel();
            total += slots[j].getValue();
            total += slots[j].getDefault();
        }

		// The extras count only in voice mode here, while writeTo includes them in pattern mode as
		// well.
		if (getDevice().isVoiceMode()) {
			total += extraA;
			total += extraB;
			total += extraC;
			total += extraD;
			total += extraE;
			total += extraF;
		}

        return "Scene " + num + " (" + Integer.toString(total) + ")";
    }
    
    /**
     * A Scene sits either directly under a Voice or under a SceneCollection whose parent is the
     * Voice; any other parent makes the cast fail.
     */
    private Voice getDevice() {
        if ( parent instanceof Voice ) {
            return (Voice) parent;    
        }
        else { 
            return (Voice) parent.getParent();
        }
    }
    
    /**
     * Rescales the tempo value and moves a non-zero portamento value into extraF.
     */
    public final void resetLevel() {
        // Keeps the distance from 64 but not its sign, then doubles it in the byte: tempo 70 gives
        // |70 - 64| = 6, then 12, and tempo 64 gives 0.
        tempo = (byte) Math.abs(tempo - 64);
        tempo <<= 1;

        // A nonzero portamento is saved in extraF and replaced by 1, a marker that clearDefaults
        // recognizes; a portamento of zero stays zero.
        if ( portamento != 0 ) {
            extraF = portamento;
            portamento = 0x01;
        }
        
        // reserved12 is set to 1 whether or not portamento was moved.
        reserved12 = (byte) 0x01;
    }

    /**
     * Undoes the tempo rescaling, restores portamento and clears out-of-range values.
     */
    public final void clearDefaults() {
        // Reverses resetLevel for tempos at or above 64: 12 becomes 6, then 70.
        tempo /= 2;
        tempo += 64;

        if ( lfoShape == 0x07 ) {
            lfoShape = 0x00;
        }
        
        // These two checks run before lfoSync is cleared below, because a value of 4 is reset to 0
        // there; they also see portamento's marker value, not the restored one.
        if ( portamento == 0x00 && lfoSync == 0x04 ) {
            envSustain = 0x40;
        }
        
        if ( portamento == 0x00 && lfoSync == 0x04 ) {
            envRelease = 0x40;
        }
        
        // The lfoSync limit depends on portamento: with portamento 0, values above 3 are cleared;
        // otherwise values above 2 are cleared.
        if ( portamento == 0x00 ) {
            if ( lfoSync > 0x03 ) {
                lfoSync = 0x00;
            } 
        } 
        else {
            if ( lfoSync > 0x02 ) {
                lfoSync = 0x00;
            }
        }
        
        if ( envAmount == 0x07 ) {
            envAmount = 0x00;
        }
        
        // Must come before keyHigh is cleared below, or the condition could no longer be seen.
        if ( keyHigh > 0x03 ) {
            tuning = 0x40;
        }
        
        if ( fineTune == 0x07 ) {
            fineTune = 0x00;
        }
        
        if ( keyHigh > 0x03 ) {
            keyHigh = 0x00;
        }
        
        // Portamento 1 is the marker set by resetLevel, so the saved value comes back from extraF;
        // this must run before extraF is overwritten at the end. A value of 2 is cleared to 0.
        if ( portamento == 0x01 ) {
            portamento = extraF;
        }
        else if ( portamento == 0x02 ) {
            portamento = 0x00;
        }
        
        // Any slot value above 36 is reset to 0; smaller values are kept.
        for ( int mod = 0; mod < slots.length; mod++ ) {
            if ( slots[mod].getValue() > 36 ) {
                slots[mod].setValue( (short) 0 );
            }
        }
        
        // extraA is left as it is; the other extras return to the values resetFlags gives them.
        extraB = (byte) 64;
        extraC = (byte) 0x00;
        extraD = (byte) 5;
        extraE = (byte) 0x00;
        extraF = (byte) 3;
    }

	@Override
	public boolean equals(Object o) {
		// The cast below assumes super.equals has already returned true for o; after that, every
		// byte, every slot (by Controller.equals) and every extra must match.
		if ( !super.equals(o) ) return false;
		
		final Scene s = (Scene) o;
		if (mode != s.mode) return false;
		if (volume != s.volume) return false;
		if (pan != s.pan) return false;
		if (tempo != s.tempo) return false;
		if (reverbSend != s.reverbSend) return false;
		if (chorus != s.chorus) return false;
		if (delay != s.delay) return false;
		if (filter != s.filter) return false;
		if (cutoff != s.cutoff) return false;
		if (resonance != s.resonance) return false;
		if (attack != s.attack) return false;
		if (release != s.release) return false;
		if (sustain != s.sustain) return false;
		if (portamento != s.portamento) return false;
		if (glide != s.glide) return false;
		if (vibrato != s.vibrato) return false;
		if (tremolo != s.tremolo) return false;
		if (bend != s.bend) return false;
		if (lfoRate != s.lfoRate) return false;
		if (lfoDepth != s.lfoDepth) return false;
		if (lfoShape != s.lfoShape) return false;
		if (lfoSync != s.lfoSync) return false;
		if (envDelay != s.envDelay) return false;
		if (envAttack != s.envAttack) return false;
		if (envDecay != s.envDecay) return false;
		if (envSustain != s.envSustain) return false;
		if (envRelease != s.envRelease) return false;
		if (envAmount != s.envAmount) return false;
		if (keyLow != s.keyLow) return false;
		if (keyHigh != s.keyHigh) return false;
		if (velLow != s.velLow) return false;
		if (velHigh != s.velHigh) return false;
		if (velSens != s.velSens) return false;
		if (pitchBend != s.pitchBend) return false;
		if (tuning != s.tuning) return false;
		if (fineTune != s.fineTune) return false;
		if (octave != s.octave) return false;
		if (coarse != s.coarse) return false;
		if (tone != s.tone) return false;
		if (tremoloDepth != s.tremoloDepth) return false;
		if (chorusDepth != s.chorusDepth) return false;
		if (echoDepth != s.echoDepth) return false;
		if (stereo != s.stereo) return false;
		if (stereoWidth != s.stereoWidth) return false;
		if (gainA != s.gainA) return false;
		if (gainB != s.gainB) return false;
		if (muteA != s.muteA) return false;
		if (muteB != s.muteB) return false;
		if (priority != s.priority) return false;
		if (keyShift != s.keyShift) return false;
		if (reserved1 != s.reserved1) return false;
		if (reserved2 != s.reserved2) return false;
		if (reserved3 != s.reserved3) return false;
		if (reserved4 != s.reserved4) return false;
		if (reserved5 != s.reserved5) return false;
		if (reserved6 != s.reserved6) return false;
		if (reserved7 != s.reserved7) return false;
		if (reserved8 != s.reserved8) return false;
		if (reserved9 != s.reserved9) return false;
		if (reserved10 != s.reserved10) return false;
		if (reserved11 != s.reserved11) return false;
		if (reserved12 != s.reserved12) return false;
		if (reserved13 != s.reserved13) return false;
		for (int key=0; key<slots.length; key++) {
			if ( !slots[key].equals(s.slots[key]) ) return false;
		}
		
		if (extraA != s.extraA) return false;
		if (extraB != s.extraB) return false;
		if (extraC != s.extraC) return false;
		if (extraD != s.extraD) return false;
		if (extraE != s.extraE) return false;
		if (extraF != s.extraF) return false;
		
		return true;
	}
    
    private boolean isSoloed() {
        // True only when the owning Voice, reached directly or through a SceneCollection, is in
        // pattern mode.
        if ( parent instanceof Voice && ((Voice) parent).isPatternMode() ) return true;
        if ( parent instanceof SceneCollection && ((Voice) parent.getParent()).isPatternMode() ) return true;
        
        return false;
    }
    
    private boolean isMuted() {
        // True only when the owning Voice, reached the same way as in isSoloed, is in voice mode.
        if ( parent instanceof Voice && ((Voice) parent).isVoiceMode() ) return true;
        if ( parent instanceof SceneCollection && ((Voice) parent.getParent()).isVoiceMode() ) return true;
        
        return false;
    }

}
