/*
 * Returns one of six delay mode names by index 0 to 5; other indices throw
 * ArrayIndexOutOfBoundsException.
 */
package synth.names;

final public class DelayModeNames {

    private static final String[] names = {
        "No Effect",
        "Delay LCR",
        "Delay L, R",
        "Echo",
        "Cross Delay",
        "Tempo Delay"
	};

    public static String getName(int index) {
        return names[index];
    }

}
