/*
 * Holds one reverb setting: a bank byte, a program byte and seven parameters. It moves this
 * setting to and from a byte stream as 16 bytes: bank, program, then each parameter as a high and
 * low 7-bit pair. readFrom and writeTo must keep the same field order. Defaults come from
 * resetFlags, which reads the mode of the Voice two levels up the tree. The parent chain must
 * therefore exist before resetFlags runs, as it does when the constructor calls it after
 * super(parent, 0).
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import common.tree.BaseNode;
import synth.names.ReverbNames;

public class ReverbUnit extends BaseNode {
    public static final DataFlavor flavor = new DataFlavor(ReverbUnit.class, "AN1x Reverb Unit");

	private byte bank;
	private byte program;
	private int decayTime;
	private int roomSize;
	private int damping;
    private int frequency;
    private int width;
    private int spread;
    private int level;

    public ReverbUnit(Effects parent) {
        super(parent, 0);
        flavors[0] = flavor;
        resetFlags();
    }
    
    @Override
    public Object clone() {
        // The constructor already runs resetFlags, and copyTo then overwrites every field, so the
        // clone matches this unit field for field.
        final ReverbUnit dst = new ReverbUnit((Effects) parent);
        
        copyTo(dst);
        
        return dst;
    }

    public final void copyTo(final ReverbUnit dst) {
        super.copyInto(dst);
        
        dst.bank = bank;
        dst.program = program;
        dst.decayTime = decayTime;
        dst.roomSize = roomSize;
        dst.damping = damping;
        dst.frequency = frequency;
        dst.width = width;
        dst.spread = spread;
        dst.level = level;
    }

    public final void writeTo(final OutputStream out) throws IOException {
        // Bank and program go out as single bytes; write keeps only the low eight bits of each
        // value.
        out.write(bank);
        out.write(program);
        // Each parameter goes out as two 7-bit bytes, high then low, so only values 0 to 16383
        // survive intact; for example, frequency 321 is sent as 2 then 65.
        out.write((decayTime >> 7) & 0x7f);
        out.write(decayTime & 0x7f);
        out.write((roomSize >> 7) & 0x7f);
        out.write(roomSize & 0x7f);
        out.write((damping >> 7) & 0x7f);
        out.write(damping & 0x7f);
        out.write((frequency >> 7) & 0x7f);
        out.write(frequency & 0x7f);
        out.write((width >> 7) & 0x7f);
        out.write(width & 0x7f);
        out.write((spread >> 7) & 0x7f);
        out.write(spread & 0x7f);
        out.write((level >> 7) & 0x7f);
        out.write(level & 0x7f);
    }

    @Override
    public final String getLabel() {
        return "Reverb Unit";
    }

    public final void readFrom(final InputStream in) throws IOException {
        bank = (byte) in.read();
        program = (byte) in.read();
        // Rebuilds each 14-bit value from its pair by shifting the high part left by 7; the bytes
        // 2 and 65 give 2 << 7 | 65 = 321, matching writeTo.
        decayTime = in.read() << 7;
        decayTime |= in.read();
        roomSize = in.read() << 7;
        roomSize |= in.read();
        damping = in.read() << 7;
        damping |= in.read();
        frequency = in.read() << 7;
        frequency |= in.read();
        width = in.read() << 7;
        width |= in.read();
        spread = in.read() << 7;
        spread |= in.read();
        level = in.read() << 7;
        level |= in.read();
    }

    @Override
    public final void resetFlags() {
        // When the Voice is in neither pattern nor voice mode, the fields get the nonzero defaults
        // below; in either mode, every field is zeroed.
        if ( !((Voice) getParent().getParent()).isPatternMode() && !((Voice) getParent().getParent()).isVoiceMode() ) {
            bank = 0;
            program = 0;
            decayTime = 25 - 0;
            roomSize = 5 - 0;
            damping = 10 - 0;
            frequency = 321 - 0;
            width = 79 - 0;
            spread = 18 - 0;
            level = 46 - 0;
        } else {
            bank = 0;
            program = 0;
            decayTime = 0;
            roomSize = 0;
            damping = 0;
            frequency = 0;
            width = 0;
            spread = 0;
            level = 0;
        }
    }
    
    public final void resetProgram() {
        // Only program changes here; bank and the seven parameters keep their values.
        program = (byte) 26;
    }

    @Override
    public String toString() {
        // Only the bank is shown, looked up by number; program and the parameters do not affect
        // the text.
        return "Reverb Effect: " + ReverbNames.getName(bank);
    }
	
	@Override
	public boolean equals(Object o) {
		// The cast below assumes super.equals has already returned true for o; after that, all
		// nine fields must match.
		if (!super.equals(o)) 
			return false;
		
		final ReverbUnit r = (ReverbUnit) o;
		
		if (decayTime != r.decayTime) 
			return false;
		if (roomSize != r.roomSize) 
			return false;
		if (damping != r.damping) 
			return false;
		if (frequency != r.frequency) 
			return false;
		if (width != r.width) 
			return false;
		if (spread != r.spread) 
			return false;
		if (level != r.level) 
			return false;
		if (program != r.program) 
			return false;
		if (bank != r.bank) 
			return false;

		return true;
	}
}
