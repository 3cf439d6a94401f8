package welveRio.browser;

import app.database.AnLibrary;
import app.database.SequenceDatabaseEntry;
import app.database.SongEntry;
import app.database.VoiceEntry;
import common.SearchManager;
import common.VoiceCategories;
import common.database.AuthorEntry;
import common.database.EditableTable;
import common.database.FileEntry;
import common.tree.BaseNode;
import common.tree.NumberedNode;
import common.tree.TableType;

import javax.swing.undo.UndoableEditSupport;

/**
 * Data Model for the table displaying the Library's items.
 */
public final class ItemTableModel
     extends EditableTable
{
  /* private members */
  private TableType tableType;
  private AnLibrary owner;
  /**
   * getColumnCount and getColumnName read these arrays. A column's position here is the columnNo
   * used by getValueAt, isCellEditable and setValueAt.
   */
  private final String[] sequenceColumnNames = { "Name", "Rating", "Comment", "Author", "Source" };
  private final String[] songColumnNames = { "Name", "Rating", "Comment", "Author", "Source" };
  private final String[] voiceColumnNames = { "Category", "Name", "Type", "Rating", "Comment", "Author", "Source" };
  private final String[] fileColumnNames = { "File Name", "Rating", "Comment", "Author", "Path" };
  private final String[] authorColumnNames = { "Author", "Rating", "Comment" };
  private TableType[] tableTypes;

  /**
   * Creates an ItemTableModel.
   * @param library         the Library to be displayed.
   * @param undoSupport     listener for Undo events.
   */
  public ItemTableModel(AnLibrary library, UndoableEditSupport undoSupport)
  {
    super(library, undoSupport);
    this.owner = library;
    // The model registers itself with the library as a table listener.
    library.addTableListener(this);
    // Fixed order of views. indexOfTableType reports positions in this array, and the model starts
    // on the voice table.
    tableTypes = new TableType[5];
    tableTypes[0] = TableType.VOICE_TABLE;
    tableTypes[1] = TableType.SEQUENCE_TABLE;
    tableTypes[2] = TableType.SONG_TABLE;
    tableTypes[3] = TableType.FILE_TABLE;
    tableTypes[4] = TableType.AUTHOR_TABLE;
    tableType = tableTypes[0];
  }

  /**
   * Returns the Java Class displayed in the specified column.
   * @param columnNo        the column number to be interrogated.
   * @return String.class.
   */
  public final Class getColumnClass(int columnNo)
  {
    // Every column reports String, whatever type the cell value has.
    return String.class;
  }

  /**
   * Returns the number of active columns in the table.
   * @return the number of columns in the current view.
   */
  public final int getColumnCount()
  {
    switch (tableType)
    {
      case VOICE_TABLE:
           return voiceColumnNames.length;
      case SEQUENCE_TABLE:
           return sequenceColumnNames.length;
      case SONG_TABLE:
           return songColumnNames.length;
      case FILE_TABLE:
           return fileColumnNames.length;
      case AUTHOR_TABLE:
           return authorColumnNames.length;
      default:
           return 0;
    }
  }

  /**
   * Returns a reference to the Library item at the specified row.
   * @param  rowIndex       the row selected in the table view.
   * @return the data item at that row number.
   */
  public final BaseNode getItemAt(int rowIndex)
  {
    // The row index goes straight to the current view's list. An unhandled type gives null.
    switch (tableType)
    { case VOICE_TABLE:
           return owner.getVoices().getVoiceAt(rowIndex);
      case SEQUENCE_TABLE:
           return owner.getSequences().sequenceAt(rowIndex);
      case SONG_TABLE:
           return owner.getTracks().getSongAt(rowIndex);
      case FILE_TABLE:
           return owner.getFileTable().getFile(rowIndex);
      case AUTHOR_TABLE:
           return owner.getAuthorTable().getAuthor(rowIndex);
    }
    return null;
  }

  /**
   * Returns the name of the specified column,
   * @param columnNo        the column number to be interrogated.
   * @return a String specifying the column's name.
   */
  public final String getColumnName(int columnNo)
  {
    // columnNo must be below getColumnCount() for the current view, or the array lookup throws.
    switch (tableType)
    {
      case VOICE_TABLE:
           return voiceColumnNames[columnNo];
      case SEQUENCE_TABLE:
           return sequenceColumnNames[columnNo];
      case SONG_TABLE:
           return songColumnNames[columnNo];
      case FILE_TABLE:
           return fileColumnNames[columnNo];
      case AUTHOR_TABLE:
           return authorColumnNames[columnNo];
    }
    return "*** Error";
  }

  /**
   * Returns the number of table types that can be viewed.
   * @return the number of table types.
   */
  public final int getTableTypeCount() { return tableTypes.length; }

  /**
   * Returns the number of rows in the table's model.
   * @return the number of rows in the current view.
   */
  public final int getRowCount()
  {
    // Row count is the child count of the list behind the current view, so it follows the
    // library's contents.
    switch (tableType)
    {
      case VOICE_TABLE:
           return owner.getVoices().getChildCount();
      case SEQUENCE_TABLE:
           return owner.getSequences().getChildCount();
      case SONG_TABLE:
           return owner.getTracks().getChildCount();
      case FILE_TABLE:
           return owner.getFileTable().getChildCount();
      case AUTHOR_TABLE:
           return owner.getAuthorTable().getChildCount();
    }
    return 0;
  }

  /**
   * Returns the currently selected Table.
   * @return the Table type number.
   */
  public final TableType getSelection() { return tableType; }

  /**
   * Returns the index of the selected table in the model of tables.
   * @return a number in the range 0..getTableTypeCount()-1, or -1 if not found.
   */
  public final int indexOfTableType()
  {
    // Identity search. Gives -1 only when the current type is not one of the five listed.
    for (int index = 0; index < tableTypes.length; index++)
    { if (tableTypes[index] == tableType)
        return index;
    }
    return -1;
  }

  /**
   * Returns the tables that can be viewed.
   * @return the array of table types.
   */
  public final TableType[] getTableTypes() { return (tableTypes); }

  /**
   * Returns the value to be displayed at the specified column position in the current
   * table for the given row's item.
   * @param rowIndex        the row selected in the table view.
   * @param columnNo        the column number to be interrogated at that row.
   * @return an Object containing the data for that column.
   */
  public final Object getValueAt(int rowIndex, int columnNo)
  {
    switch (tableType)
    {
      case VOICE_TABLE:
           return getVoiceValue(rowIndex, columnNo);
      case SEQUENCE_TABLE:
           return getSequenceValue(rowIndex, columnNo);
      case SONG_TABLE:
           return getSongValue(rowIndex, columnNo);
      case FILE_TABLE:
           return getFileValue(rowIndex, columnNo);
      case AUTHOR_TABLE:
           return getAuthorValue(rowIndex, columnNo);
    }
    return null;
  }

  /* Retrieves the value for the selected column in the current entry */
  private Object getVoiceValue(int rowIndex, int columnNo)
  { VoiceEntry entry;

    // A row with no entry yields a null cell instead of an exception.
    if ((entry = owner.getVoices().getVoiceAt(rowIndex)) == null)
      return null;
    // Unknown column numbers show a marker text instead of throwing.
    switch (columnNo)
    { case 0:
           return (entry.getLabel2());
      case 1:
           return (entry.getText());
      case 2:
           return (entry.getModelName());
      case 3:
           return (entry.getRating());
      case 4:
           return (entry.getComment());
      case 5:
           return (entry.getAuthorName());
      case 6:
           return (entry.getCategoryName());
      default:
           return "*** Invalid Column Number";
    }
  }

  /**
   * Sequence columns: Name, Rating, Comment, Author, then the category name shown under Source.
   */
  private Object getSequenceValue(int rowIndex, int columnNo)
  { SequenceDatabaseEntry entry;

    if ((entry = owner.getSequences().sequenceAt(rowIndex)) == null)
      return null;
    switch (columnNo)
    { case 0:
           return (entry.getText());
      case 1:
           return (entry.getRating());
      case 2:
           return (entry.getComment());
      case 3:
           return (entry.getAuthorName());
      case 4:
           return (entry.getCategoryName());
      default:
           return "*** Invalid Column Number";
    }
  }

  /**
   * Song columns follow the same layout as sequence columns.
   */
  private Object getSongValue(int rowIndex, int columnNo)
  { SongEntry entry;

    if ((entry = owner.getTracks().getSongAt(rowIndex)) == null)
      return null;
    switch (columnNo)
    { case 0:
           return (entry.getText());
      case 1:
           return (entry.getRating());
      case 2:
           return (entry.getComment());
      case 3:
           return (entry.getAuthorName());
      case 4:
           return (entry.getCategoryName());
      default:
           return "*** Invalid Column Number";
    }
  }

  /**
   * File columns end with the entry's path instead of a category.
   */
  private Object getFileValue(int rowIndex, int columnNo)
  { FileEntry entry;

    if ((entry = owner.getFileTable().getFile(rowIndex)) == null)
      return null;
    switch (columnNo)
    { case 0:
           return (entry.getText());
      case 1:
           return (entry.getRating());
      case 2:
           return (entry.getComment());
      case 3:
           return (entry.getAuthorName());
      case 4:
           return (entry.getPath());
      default:
           return "*** Invalid Column Number";
    }
  }

  /**
   * Author rows have only name, rating and comment.
   */
  private Object getAuthorValue(int rowIndex, int columnNo)
  { AuthorEntry entry;

    if ((entry = owner.getAuthorTable().getAuthor(rowIndex)) == null)
      return null;
    switch (columnNo)
    { case 0:
           return (entry.getText());
      case 1:
           return (entry.getRating());
      case 2:
           return (entry.getComment());
      default:
           return "*** Invalid Column Number";
    }
  }

  /**
   * Returns true if modification to the table is allowed.
   * @param  rowIndex       the row selected in the table view.
   * @param  columnNo       the column number to be interrogated.
   * @return true or false as appropriate.
   */
  public final boolean isCellEditable(int rowIndex, int columnNo)
  {
    // Editable columns per view must be ones that setValueAt handles. The Type, Source and Path
    // columns are never editable.
    switch (tableType)
    { case VOICE_TABLE:
           if (columnNo == 1)    // Name
             return true;
           else if (columnNo == 0)    // Category
          return true;
        else if (columnNo == 4)    // Comment
          return true;
        else if (columnNo == 3)    // Rating
          return true;
        else if (columnNo == 5)    // Author
          return true;
        return false;
      case SEQUENCE_TABLE:
           if (columnNo == 0)    // Name
             return true;
           else if (columnNo == 2)    // Comment
             return true;
           else if (columnNo == 1)    // Rating
             return true;
           else if (columnNo == 3)    // Author
          return true;
        return false;
      case SONG_TABLE:
           if (columnNo == 0)    // Name
             return true;
           else if (columnNo == 2)    // Comment
             return true;
           else if (columnNo == 1)    // Rating
             return true;
           else if (columnNo == 3)    // Author
          return true;
        return false;
      case FILE_TABLE:
           if (columnNo == 3)    // Author
          return true;
        else if (columnNo == 2)    // Comment
          return true;
        else if (columnNo == 1)    // Rating
          return true;
        return false;
      case AUTHOR_TABLE:
           if (columnNo == 0)    // Name
             return true;
           else if (columnNo == 2)    // Comment
             return true;
           else if (columnNo == 1)    // Rating
             return true;
        return false;
    }
    return false;
  }

  /**
   * Finds the next row after the specified one whose sort key matches the current search.
   * @param  rowIndex       the row selected in the table view.
   * @return the matching row, or -1 if none is found.
   */
  public final int toViewIndex(int rowIndex)
  { BaseNode entry;
    NumberedNode list;

    // Only the voice, sequence and song lists are searched. File and author views always give -1.
    switch (tableType)
    {
       case VOICE_TABLE:
            list = owner.getVoices();
            break;
       case SEQUENCE_TABLE:
            list = owner.getSequences();
            break;
       case SONG_TABLE:
            list = owner.getTracks();
            break;
      // file and author tables are not searched
      case FILE_TABLE:
           owner.getFileTable();
      case AUTHOR_TABLE:
           owner.getAuthorTable();
      default:
           return -1;
    }
    // The search starts after rowIndex, so passing -1 starts at the first row. Rows match on their
    // sort key.
    for (int index = rowIndex + 1; index < list.getChildCount(); index++)
    { entry = (BaseNode)list.getChild(index);
      if (SearchManager.isSelectedIndex(entry.getSortKey()))
        return index;
    }
    return -1;
  }

  /**
   * Finds the next row after the specified one whose name matches the current search.
   * @param  rowIndex       the row selected in the table view.
   * @return the matching row, or -1 if none is found.
   */
  public final int toModelIndex(int rowIndex)
  { BaseNode entry;
    NumberedNode list;

    switch (tableType)
    {
       case VOICE_TABLE:
            list = owner.getVoices();
            break;
       case SEQUENCE_TABLE:
            list = owner.getSequences();
            break;
       case SONG_TABLE:
            list = owner.getTracks();
            break;
      // file and author tables are not searched
      case FILE_TABLE:
           owner.getFileTable();
      case AUTHOR_TABLE:
           owner.getAuthorTable();
      default:
           return -1;
    }
    // Same scan as toViewIndex, except that rows match when their displayed text fits the
    // wildcard.
    for (int index = rowIndex + 1; index < list.getChildCount(); index++)
    { entry = (BaseNode)list.getChild(index);
      if (SearchManager.matchesWildcard(entry.getText()))
        return index;
    }
    return -1;
  }

  /* (non-Javadoc)
   * @see common.database.EditableTable#setSelection(common.tree.TableType)
   */
  public final void setSelection(TableType tableType)
  {
    // The type changes first. The structure event then lets the table rebuild its columns for the
    // new view before the library refreshes.
    this.tableType = tableType;
    fireTableStructureChanged();
    owner.refresh();
  }

  /*
   * Allows the user to modify the Table contents. The actual change that
   * occurs will depend on which table has been selected.
   **/
  public final void setValueAt(Object value, int rowIndex, int columnNo)
  {
    // Columns not listed for a view are ignored.
    switch (tableType)
    { case VOICE_TABLE:
           switch (columnNo)
           {
               case 0:    // Category
                    // The category name is stored as its VoiceCategories index.
                    changeIntValue(rowIndex, VoiceCategories.indexOf((String)value));
                    break;
               case 1:    // Name
                    renameItem(rowIndex, (String)value);
                    break;
               case 3:    // Rating
                    // Rating values must arrive as Integer, or this cast throws.
                    setIntFieldValue(rowIndex, ((Integer)value).intValue());
                    break;
               case 4:    // Comment
                    setCommentValue(rowIndex, (String)value);
                    break;
               case 5:    // Author
                    AuthorEntry author;
                    // The typed author name must match an entry in the author table. An unknown
                    // name leaves the item unchanged. A found author is marked referenced before
                    // its id is stored.
                    if ((author = (AuthorEntry)owner.getAuthorTable().findChild((String)value)) != null)
                    { setReferenced(author, true);
                      setAuthorIdValue(rowIndex, author.getId());
                    }
                    break;
           }
           break;
      case SEQUENCE_TABLE:
           switch (columnNo)
           {
               case 0: // Name
                    renameItem(rowIndex, (String)value);
                    break;
               case 1: // Rating
                    setIntFieldValue(rowIndex, ((Integer)value).intValue());
                    break;
               case 2: // Comment
                    setCommentValue(rowIndex, (String)value);
                    break;
               case 3: // Author
                    AuthorEntry author;
                    if ((author = (AuthorEntry)owner.getAuthorTable().findChild((String)value)) != null)
                    { setReferenced(author, true);
                      setAuthorIdValue(rowIndex, author.getId());
                    }
                    break;
             }
             break;
      case SONG_TABLE:
           switch (columnNo)
           {
               case 0: // Name
                    renameItem(rowIndex, (String)value);
                    break;
               case 1: // Rating
                    setIntFieldValue(rowIndex, ((Integer)value).intValue());
                    break;
               case 2: // Comment
                    setCommentValue(rowIndex, (String)value);
                    break;
               case 3: // Author
                    AuthorEntry author;
                    if ((author = (AuthorEntry)owner.getAuthorTable().findChild((String)value)) != null)
                    { setReferenced(author, true);
                      setAuthorIdValue(rowIndex, author.getId());
                    }
                    break;
             }
             break;
      case FILE_TABLE:
           switch (columnNo)
           {
               case 1: // Rating
                    setIntFieldValue(rowIndex, ((Integer)value).intValue());
                    break;
               case 2: // Comment
                    setCommentValue(rowIndex, (String)value);
                    break;
               case 3: // Author
                    AuthorEntry author;
                    if ((author = (AuthorEntry)owner.getAuthorTable().findChild((String)value)) != null)
                    { setReferenced(author, true);
                      setAuthorIdValue(rowIndex, author.getId());
                    }
                    break;
             }
             break;
      case AUTHOR_TABLE:
           switch (columnNo)
           {
               case 1: // Rating
                    setIntFieldValue(rowIndex, ((Integer)value).intValue());
                    break;
               case 2: // Comment
                    setCommentValue(rowIndex, (String)value);
                    break;
               case 0: // Name
                    renameItem(rowIndex, (String)value);
                    break;
             }
             break;
    }
  }

  /* Returns the column showing the item's name, or -1 if none. */
  public final int getIntColumn()
  {
    // The voice view has Category before Name, so its Name is column 1 while every other view uses
    // 0.
    switch (tableType)
    {
      case VOICE_TABLE:
           return 1;
      case SEQUENCE_TABLE:
           return 0;
      case SONG_TABLE:
           return 0;
      case FILE_TABLE:
           return 0;
      case AUTHOR_TABLE:
           return 0;
    }
    return -1;
  }

  /* Returns the column showing the item's rating, or -1 if none. */
  public final int getNameColumn()
  {
    // Voice columns run Category, Name, Type before Rating, so Rating is 3 there but 1 elsewhere.
    switch (tableType)
    {
      case VOICE_TABLE:
           return 3;
      case SEQUENCE_TABLE:
           return 1;
      case SONG_TABLE:
           return 1;
      case FILE_TABLE:
           return 1;
      case AUTHOR_TABLE:
           return 1;
    }
    return -1;
  }

  /* Returns the column showing the item's comment, or -1 if none. */
  public final int getTypeColumn()
  {
    switch (tableType)
    {
      case VOICE_TABLE:
           return 4;
      case SEQUENCE_TABLE:
           return 2;
      case SONG_TABLE:
           return 2;
      case FILE_TABLE:
           return 2;
      case AUTHOR_TABLE:
           return 2;
    }
    return -1;
  }

  /* Returns the column showing the item's author, or -1 if none. */
  public final int getValueColumn()
  {
    // The author view gives -1 because it has no separate Author column beyond its name.
    switch (tableType)
    {
      case VOICE_TABLE:
           return 5;
      case SEQUENCE_TABLE:
           return 3;
      case SONG_TABLE:
           return 3;
      case FILE_TABLE:
           return 3;
    }
    return -1;
  }

  /* Returns the column showing the item's source, or -1 if none. */
  public final int getLengthColumn()
  {
    // File and author views give -1. The file view's last column is Path, not Source.
    switch (tableType)
    {
      case VOICE_TABLE:
           return 6;
      case SEQUENCE_TABLE:
           return 4;
      case SONG_TABLE:
           return 4;
    }
    return -1;
  }
}
