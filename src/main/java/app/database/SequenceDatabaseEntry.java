/*
 * Database entry that wraps one Sequence2. It writes the sequence to a byte stream for storage and
 * rebuilds it from a result set, reading in the same order it wrote. The sequence also serves as
 * the entry's category, which the collection compares to detect duplicates.
 */
package app.database;

import app.sequence.Sequence2;
import common.AppLog;
import common.tree.BaseNode;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;

public class SequenceDatabaseEntry extends AbstractSequenceEntry
{
  public final static DataFlavor flavor = new DataFlavor( SequenceDatabaseEntry.class, "AN1x Sequence Database Entry");
  private Sequence2 sequence;
  
  public SequenceDatabaseEntry( int id, String text, String name, int category, int mark, int version, Sequence2 sequence, int rating, int hits, String createDate, int tempo, boolean valid)
  {
    // the mark value is not passed on
    super( id, text, name, category, version, rating, hits, createDate, tempo, valid);
    flavors[ 0] = flavor;
    this.sequence = sequence;
  }
  private SequenceDatabaseEntry( int id, Sequence2 entry){
    // New entries use id, rating and hits of -1, an empty date, tempo 0 and valid false; text and
    // name both come from the sequence text, and category comes from its sort key.
    this( -1, entry.getText(), entry.getText(), entry.getSortKey(), entry.getMark(), entry.getVersion(), entry, -1, -1, "", 0, false);
  }
  public SequenceDatabaseEntry( Sequence2 entry){
    this( -1, entry);
  }
  /**
   * The write order (header, then name, then data) must match the read order in loadFromResultSet;
   * errors are logged and whatever bytes were written are returned.
   */
  public final InputStream getDataStream(){
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try{
      sequence.writeTo( out, false);
      out.write( sequence.getName2());
      out.write( sequence.getData());
    }catch( Exception e){
      AppLog.error( "Application Error", e);
    }
    return new ByteArrayInputStream( out.toByteArray());
  }
  public final void loadFromResultSet( ResultSet rs){
    try{
      super.loadFromResultSet( rs);
      // Column 12 holds the sequence bytes and column 13 the serialized reference table.
      InputStream bstream = new BufferedInputStream( rs.getBinaryStream( 12));
      // Entries made by createEntry have no sequence yet, so one is created here before reading.
      if( sequence == null)
        sequence = new Sequence2( null, 0);
      sequence.readFrom( bstream, false);
      bstream.read( sequence.getName2());
      bstream.read( sequence.getData());
      ObjectInputStream oin = new ObjectInputStream( rs.getBinaryStream( 13));
      refs.read( oin);
    }catch( Exception e){
      AppLog.error( "Application Error", e);
    }
  }
  public final Sequence2 getSequenceData(){
    // A missing sequence triggers saveToLibrary before the field is returned.
    if( sequence == null)
      super.saveToLibrary();
    return sequence;
  }
  public final BaseNode getCategory(){
    return getSequenceData();
  }
  public final String getLabel(){
    return "Sequence Database Entry";
  }
  public final boolean isRoot(){
    return true;
  }
  public final void copyInto( BaseNode dest){
    super.copyInto( dest);
    SequenceDatabaseEntry dest2 = (SequenceDatabaseEntry) dest;
    // Copies into the destination's existing sequence, so dest must be a SequenceDatabaseEntry
    // whose sequence is already set.
    sequence.copyTo( dest2.sequence);
  }
}
