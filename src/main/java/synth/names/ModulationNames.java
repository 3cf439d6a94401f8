/*
 * Returns one of fifteen modulation effect names by zero-based index, where 0 means no effect;
 * indices outside 0 to 14 throw ArrayIndexOutOfBoundsException.
 */
package synth.names;

final public class ModulationNames {

    private static final String[] names = {
        "No Effect",
        "Chorus 1",
        "Chorus 2",
        "Flanger",
        "Symphonic",
        "Phaser",
        "Auto Pan",
        "Rotary Sp.",
        "Pitch Change",
        "Aural Exc",
        "Comp",
        "Wah",
        "Distortion",
        "Overdrive",
        "Amp Sim"
	};

    public static String getName(int index) {
        return names[index];
    }

}
