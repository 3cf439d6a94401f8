/*
 * Base for sequence database entries; it forwards each value to DatabaseEntry and always supplies
 * 0 as the fifth argument, between category and version.
 */
package app.database;

import common.database.DatabaseEntry;

public abstract class AbstractSequenceEntry extends DatabaseEntry
{
  public AbstractSequenceEntry( int id, String text, String name, int category, int version, int rating, int hits, String createDate, int tempo, boolean valid)
  {
    super( id, text, name, category, 0, version, rating, hits, createDate, tempo, valid);
  }
}
