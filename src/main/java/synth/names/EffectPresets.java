/*
 * Names effect presets from a four-by-four table indexed first by effect row, then by preset
 * column, with "--" filling unused slots.
 */
package synth.names;

final public class EffectPresets {

    private static final String[][] presets = {
		{"Delay 1 (Mono)", "Delay 2 (Stereo)", "Delay 3 (Cross)", "Reverb"},
		{"Flanger 1", "Flanger 2", "Chorus", "--"},
		{"Phaser 1", "Phaser 2", "Phaser 3", "--"},
		{"AmpSim 1", "AmpSim2", "Ampsim 3", "--"}
	};

	public static String getName( int effectNumber, int presetNumber )
	{
		// Either index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return presets[effectNumber] [presetNumber];
	}
}
