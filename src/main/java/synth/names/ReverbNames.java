/*
 * Returns a reverb name for index 0 to 8, where 0 means no effect; other indices throw.
 */
package synth.names;

final public class ReverbNames {

    private static final String[] names = {
        "No Effect",
        "Hall1",
        "Hall2",
        "Hall3",
        "Room1",
        "Room2",
        "Stage1",
        "Stage2",
        "Plate"
	};

    public static String getName(int index) {
        return names[index];
    }

}
