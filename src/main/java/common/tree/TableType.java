package common.tree;

/**
 * The kinds of item a table shows.
 */
public enum TableType
{
    VOICE_TABLE, SEQUENCE_TABLE, SONG_TABLE, FILE_TABLE, AUTHOR_TABLE
}
