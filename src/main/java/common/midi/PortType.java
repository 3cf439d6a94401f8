package common.midi;

/**
 * Indicates primary, secondary or both MIDI ports.
 */
public enum PortType {
    PRIMARY,
    SECONDARY,
    BOTH;

    /**
     * BOTH, and any value without a case, gets "***".
     */
    public static String getLabel(PortType type) {
        switch(type) {
            case PRIMARY:
                return "(P)";
            case SECONDARY:
                return "(S)";
        }
        return "***";
    }
}
