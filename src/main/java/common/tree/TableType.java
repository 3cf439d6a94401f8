package common.tree;

/**
 * The kinds of item a table shows.
 */
public enum TableType
{
    VOICE_TABLE("Voices"), SEQUENCE_TABLE("Sequences"), SONG_TABLE("Songs"), FILE_TABLE("Files"), AUTHOR_TABLE("Authors");

    private final String label;

    /**
     * toString gives the label, while name() still gives the constant, such as VOICE_TABLE.
     */
    TableType(String label) { this.label = label; }

    /** The plural item name, as the view menus ("Show Voices") and status line show it. */
    @Override
    public String toString() { return label; }
}
