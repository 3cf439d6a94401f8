/*
 * Tree folder that holds the sequence database entries. It creates blank entries for loading, and
 * it detects duplicates by comparing each child's sequence with a candidate node.
 */
package app.database;

import common.database.DatabaseEntry;
import common.tree.BaseNode;
import common.tree.NumberedNode;

import java.awt.datatransfer.DataFlavor;

public class SequenceEntryCollection extends NumberedNode
{
  private static DataFlavor flavor = new DataFlavor( SequenceEntryCollection.class, "AN1x Sequence Database Entry Collection");

  public SequenceEntryCollection( BaseNode parent2)
  {
    super( parent2, 0, "SEQUENCES");
    flavors[ 0] = flavor;
    resetFlags();
  }
  public Object clone(){
    SequenceEntryCollection newNode = new SequenceEntryCollection( parent);
    copyInto( newNode);
    return newNode;
  }
  public final String getLabel(){
    return text;
  }
  public final SequenceDatabaseEntry entryAt( int index){
    return (SequenceDatabaseEntry) super.getChild( index);
  }
  /**
   * The constructor calls this method, so the folder text is "Sequences" rather than the
   * "SEQUENCES" given to the superclass.
   */
  public final void resetFlags(){
    super.resetFlags();
    text = "Sequences";
    textLength = text.length();
  }
  public final boolean isRoot(){
    return true;
  }
  public final SequenceDatabaseEntry sequenceAt( int index){
    return (SequenceDatabaseEntry) getChild( index);
  }
  /**
   * The mark is passed on and the sequence starts out null, to be filled later by
   * loadFromResultSet.
   */
  public final DatabaseEntry createEntry( int id, String text, String name, int category, int mark, int version, int rating, int hits, String createDate, int tempo, boolean valid){
    return new SequenceDatabaseEntry( id, text, name, category, mark, version, null, rating, hits, createDate, tempo, valid);
  }
  /**
   * Returns the first child whose sequence equals newChild and sets matched to true. If nothing
   * matches, matched ends false and null is returned; with no children, matched is left unchanged.
   */
  public final BaseNode findEqualChild( BaseNode newChild){
    BaseNode node;
    for( int i = 0; i < getChildCount(); i++){
      node = getChild( i);
      node = ((DatabaseEntry) node).getCategory();
      if( node.equals( newChild)){
        matched = true;
        return getChild( i);
      }
      matched = false;
    }
    return null;
  }
}
