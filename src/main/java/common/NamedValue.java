/*
 * Pairs a display label with an integer value, flag and group; none of them change after
 * construction, and toString returns the label, so list and combo renderers show it.
 */
package common;

public final class NamedValue {
    private String label = null;
    private int value = 0;
    private int group = 0;
    private int flag = 0;

    /**
     * The parameter order is flag then group, the reverse of the field order.
     */
    public NamedValue(String label, int value, int flag, int group) {
        this.label = label;
        this.value = value;
        this.group = group;
        this.flag = flag;
    }

    public final int getGroup() {
        return group;
    }

    public final int getFlag() {
        return flag;
    }

    public final int getValue() {
        return value;
    }

    public final String toString() {
        return label;
    }
}
