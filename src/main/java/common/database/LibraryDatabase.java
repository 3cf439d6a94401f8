package common.database;

import common.AppLog;
import common.BaseFrame;
import common.ItemChooserDialog;
import common.SynthType;
import common.midi.PortType;
import common.tree.BaseNode;
import common.tree.LeafNode;
import common.tree.MultiItem;
import common.tree.NumberedNode;
import common.tree.RootNode;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * This class contains method for creating, inserting, deleting rows in the library
 */
public abstract class LibraryDatabase extends RootNode
{
	private Connection connection;					// JDBC connection
	private Properties properties;					// Name/Value pairs
	private boolean connected = false;				// Set true if connected to database
	private String libraryName;
	private boolean retried = false;
	
	protected SourceFileCollection fileTable = null;	// Table of objects
	protected AuthorCollection authorTable = null;

//	===================================================================
/**
 * Class Constructor
 */
	public LibraryDatabase(String base, SynthType source)
	{
		super(null, 0, null, null, source);
		
		try										// Load the JDBC drivers
		{
			libraryName = base;
			
			String dbhome = BaseFrame.getConfigDirectory();
			// Derby resolves embedded database names relative to derby.system.home, so it must be
			// set before any connection. The directory is created if missing.
			System.setProperty("derby.system.home", dbhome);
			File f = new File(dbhome);
			if (!f.exists())
				f.mkdir();
			
            properties = new Properties();
            
            String url = "jdbc:derby:";			// Embedded connection
            String driver = "org.apache.derby.jdbc.EmbeddedDriver";
            String username = "xfactory";		// Existing Database, User, Password
            String password = "xfactory";
            
            properties.put("user", username);
            properties.put("password", password);
            properties.put("derby.driver", driver);
            properties.put("derby.url", url);
            
            String derbyDriver = properties.getProperty("derby.driver");
            
            try
            {
            	// Loading the class registers the embedded driver with DriverManager.
            	Class.forName(derbyDriver);		// Load database driver class
            }
            catch (java.lang.ClassNotFoundException ee)
            {
				AppLog.error("Application Error", ee);
            }
		}
		catch (Exception e)
		{
			AppLog.error("Application Error - Caught Exception Loading Driver", e);
		}
		 
		// The collections are built even when driver loading failed.
		fileTable = new SourceFileCollection(this);
		authorTable = new AuthorCollection(this);
	}

//	===================================================================
	/**
	 * Open the connection to the database
	 * @return <code>true</code> if connection OK
	 */
	public final boolean connect()
	{
		// Calling connect again after success reuses the open connection. A failure shows a dialog
		// and returns false.
		if (! connected)
		{
			String dbName = buildUrl();
			
			try 
			{
				connection = DriverManager.getConnection(dbName, properties);
				connected = (connection != null);
			}
			catch (SQLException ee)
			{
				JOptionPane.showMessageDialog(null, 
						"Database connection error", 
						BaseFrame.getAppTitle(),
						JOptionPane.ERROR_MESSAGE);
				AppLog.error("Application Error", ee);
				connected = false;
			}
		}

		return connected;
	}
	
//	===================================================================
	/**
	 * Create the library and its tables if the library doesn't exist
	 * @return <code>true</code> if the library exists or a table was created
	 */
	public final  boolean createLibrary()
	{
        boolean ok = false;

        // The presence of a "library" directory under the Derby home is taken to mean the database
        // exists. In that case nothing is created and true is returned.
        String libname  = System.getProperty("derby.system.home") + "/library";
        
        File f = new File(libname);
        if (f.exists())
        	return true;
        
        String dbName = buildUrl();
        
		// Derby's create attribute builds the database on this connection. It is removed
		// afterwards so later connects do not carry it.
		properties.put("create", "true");		// Database does not exist
        Connection conn = null;

        try
        {
            conn = DriverManager.getConnection(dbName, properties);

			// One table per child node, named after it. ok ends true if any table was created.
			for (BaseNode node : (Vector<BaseNode>) children)
			{
				NumberedNode root = (NumberedNode) node;
				ok |= createTable(conn, root.getName());
			}

			ok |= createTable(conn, "VERSION");
			// insertRow uses the connection field rather than conn, so connect must run before the
			// VERSION row is inserted.
			connect();
			insertRow("VERSION", new VersionDatabaseEntry("1.00"));
        }
        catch (SQLException e)
        {
			AppLog.error("Application Error", e);
			ok = false;
        }
        
        properties.remove("create");
        
        return ok;
	}
	
//	===================================================================
	/**
	 * Create a database table
	 * @param conn The connection
	 * @param tname The name of the table
	 * @return <code>true</code> if successfully created
	 */
	private static boolean createTable(Connection conn, String tname) 
	{
		// Every table shares this layout. NAME and DISPLAYNAME hold 50 characters and COMMENT
		// holds 100. ID is generated by Derby, so inserts leave it out.
		String newtable =
			"create table APP." + tname + 
			    "(" +
			    "    ID           INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)," +
			    "    NAME\t\t      VARCHAR(50), " +
			    "    DISPLAYNAME  VARCHAR(50), " +
			    "    CATEGORY     INTEGER, " +
			    "    SUBCATEGORY  INTEGER, " +
			    "    TYPE  \t\t\t  INTEGER, " +
			    "    SOURCE       INTEGER, " +
			    "    AUTHOR       INTEGER, " +
			    "    RATING       INTEGER,  " +
			    "    COMMENT      VARCHAR(100),  " +
			    "    REFERENCED   INTEGER, " +
			    "    DATA         BLOB, " +
			    "    REFS         BLOB  " +
			    ")";

		boolean ok = false;
		Statement command;
	            
		try
		{
			command = conn.createStatement();
			command.execute(newtable);
			ok = true;
		}
		catch (SQLException e)
		{
			AppLog.error("Application Error", e);
		}

		return ok;
	}
	
//	===================================================================
	/**
	 * Delete a record from the library
	 * @param entry The entry to remove from its parent and from the database
	 * @return <code>false</code> if deletion failed
	 * <code>true</code> if it succeeded
	 */
	private boolean deleteEntry(DatabaseEntry entry)
	{
		// The node is removed from its parent before the row is deleted and stays removed even if
		// the delete fails.
		entry.getParent().removeChild(entry.getIndex());

		String tname = entry.getTableName();
		boolean ok = false;

		try
		{
			String cmd = "DELETE FROM " + 
				"APP." + tname +
				" WHERE ID = ?";

			PreparedStatement command = connection.prepareStatement(cmd);
			command.clearParameters();
			command.setInt(1, entry.getId());
			command.executeUpdate();

			ok = true;
		}
		catch (SQLException e)
		{
			AppLog.error("Application Error", e);
		}

		return ok;
	}

//	===================================================================
	/**
	 * Update all fields in an item
	 * (everything except ID)
	 */
	public final boolean updateEntry(DatabaseEntry entry)
	{
		boolean ok = false;

		String tname = entry.getTableName();
		String cmd = "UPDATE " + 
				"APP." + tname +
					" SET " +
					"NAME = ?, " +
					"    DISPLAYNAME = ?, " +
					"    CATEGORY = ?, " +
					"    SUBCATEGORY = ?, " +
					"    TYPE = ?, " +
					"    SOURCE = ?, " +
					"    AUTHOR = ?, " +
					"    RATING = ?, " +
					"    COMMENT = ?, " +
					"    REFERENCED = ?, " +
					"    DATA = ?, " +
					"    REFS = ?" +
				" WHERE ID = ?";
		
		// Each stream's length is taken from available(), so it must report the full content
		// length, as the ByteArrayInputStream from getRefsStream does.
		InputStream dataStr = entry.getDataStream();
		InputStream refsStr = entry.getRefsStream();

		try
		{
			PreparedStatement put = connection.prepareStatement(cmd);
			put.clearParameters();
			int ref = entry.isReferenced() ? 1 : 0;
			
			// Parameter order mirrors the SET list: sortKey goes to CATEGORY, mark to SUBCATEGORY,
			// version to TYPE and categoryId to SOURCE.
			put.setString(1, entry.getText());
			put.setString(2, entry.getDisplayName());
			put.setInt(3, entry.getSortKey()); 
			put.setInt(4, entry.getMark()); 
			put.setInt(5, entry.getVersion()); 
			put.setInt(6, entry.getCategoryId()); 
			put.setInt(7, entry.getAuthorId()); 
			put.setInt(8, entry.getRating());
			put.setString(9, entry.getComment());
			put.setInt(10, ref);
			put.setBinaryStream(11, dataStr, dataStr.available());
			put.setBinaryStream(12, refsStr, refsStr.available());
			put.setInt(13, entry.getId());
			
			put.executeUpdate();
			ok = true;
			
			entry.clearDirtyFlags();
		}
		catch (IOException e)
		{
			AppLog.error("Application Error", e);
		}
		catch (SQLException e)
		{
			AppLog.error("Application Error", e);
		}

		return ok;
	}
	
//	===================================================================
	/** 
	* Paint the table cell at the current node
	* @param c The Component to paint into
	* @param font The font to draw with
	* @param isActive <code>true</code> if the node is bold
	*/
	@Override
	public final void paintCell(Component c, PortType font, boolean isActive)
	{
	}
	
//	===================================================================
	/**
	 * Accessor for databases connection
	 * @return The database connection
	 */
	public final Connection getConnection()
	{
		return connection;
	}

	//	===================================================================
	/**
	 * Build the JDBC URL of the library database
	 * @return The URL
	 */

	private String buildUrl()
	{
		// With the embedded prefix this gives "jdbc:derby:library", resolved under
		// derby.system.home.
		String url = properties.getProperty("derby.url") + "library";
		return url;
	}
	
//	===================================================================
	/**
	 * Load all entries of a table into its node; creates the table once if it is missing
	 * @param root The entry list
	 */
	private void loadEntries(NumberedNode root)
	{
		String names = root.getName();
		// Rows come back sorted by NAME, so children are added in name order.
		String com = "SELECT ID, NAME, DISPLAYNAME, CATEGORY, SUBCATEGORY, TYPE, SOURCE, AUTHOR, RATING, COMMENT, REFERENCED FROM APP." + names + " ORDER BY NAME ASC";

		try
		{
			Statement statement = connection.createStatement();
			ResultSet rs;

			try
			{
				rs = statement.executeQuery(com);
			}
			catch (SQLSyntaxErrorException ee)
			{
				if (retried)
					throw ee;
				else
				{
					retried = true;
					createTable(connection, root.getName());
					loadEntries(root);
					return;
				}
			}
			
			while (rs.next())
			{
				int id = rs.getInt(1);
				String n1 = rs.getString(2);
				String n2 = rs.getString(3);
				int n3 = rs.getInt(4);
				int n4 = rs.getInt(5);
				int n5 = rs.getInt(6);
				int n6 = rs.getInt(7);
				int n7 = rs.getInt(8);
				int n8 = rs.getInt(9);
				String n9 = rs.getString(10);
				int n10 = rs.getInt(11);
				
				boolean ref;
				// Only the value 1 counts as referenced.
				if (n10 == 1)
					ref = true;
				else
					ref = false;

				// COMMENT (n9) is passed before RATING (n8), the order the DatabaseEntry
				// constructor takes them.
				DatabaseEntry entry = root.createEntry(id, n1, n2, n3, n4, n5, n6, n7, n9, n8, ref);
				
				root.addChild(entry);
				entry.clearDirtyFlags();
			}
		}
		catch (SQLException e)
		{
			AppLog.error("Application Error", e);
		}
	}

//	===================================================================
	/**
	 * Load all fields of a single entry from the library
	 * @param target The instance of a DatabaseEntry subclass - modified by this call
	 */
	public final void fetchEntry(DatabaseEntry target)
	{
		String table = target.getTableName();
		// DATA and REFS are selected too, but loadFromResultSet reads only the first 11 columns.
		String com = "SELECT ID, NAME, DISPLAYNAME, CATEGORY, SUBCATEGORY, TYPE, SOURCE, AUTHOR, RATING, COMMENT, REFERENCED, DATA, REFS FROM APP." + table + " WHERE ID=" + target.getId();

		try
		{
			Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(com);
			rs.next();
			target.loadFromResultSet(rs);
		}
		catch (SQLException e)
		{
			AppLog.error("Application Error", e);
		}
	}

//	===================================================================
	/**
	 * The library has no separate root node
	 * @return Always <code>null</code>
	 */
	@Override
	public final BaseNode getRootNode()
	{
		return null;
	}

//	===================================================================
	/**
	 * Get the label string for when 'label' appears in the tab title or other places
	 *
	 * @return The string 'Synth Database'
	 */
	@Override
	public final String getLabel()
	{
		return "Synth Database";
	}

//	===================================================================
	/**
	 * Open a file; not supported by the library
	 * @param parent The parent dialog for error messages
	 * @param skipName <code>true</code> if name dialog wanted, <code>false</code> for no name
	 * @return Always <code>false</code>
	 */
	@Override
	public final boolean open(Component parent, boolean skipName)
	{
		return false;
	}

//	===================================================================
	/**
	 * Test whether a node is a library entry that is referenced
	 * 
	 * @param node the node being tested
	 * @return <code>true</code> if it is a referenced DatabaseEntry
	 */
	public static boolean fireNodeChanged(BaseNode node)
	{
		if (node instanceof DatabaseEntry)
		{
			DatabaseEntry entry = (DatabaseEntry) node;
			return entry.isReferenced();
		}
		return false;
	}

//	===================================================================
	/**
	 * Save a root node; overridden from parent (empty)
	 */
	@Override
	public final void save() {}

//	===================================================================
	/**
	 * Insert a DatabaseEntry in the database respecting unique names and to a node.
	 * @param parent Dialog parent (for error dialog
	 * @param root The node to insert to
	 * @param entry The entry to insert
	 * @param matched What to do on an identical match (0 add, 1 do not add, 2 overwrite, 3 ask)
	 * @param named What to do on a match only in name (same values)
	 * @return The ID of the matching entry (if the deck is duplicated) or
	 * the new entry if the deck was unique
	 * @throws EntryException If we got cancelled
	 */
	public final int addOrMerge(Component parent, NumberedNode root, DatabaseEntry entry, int matched, int named) throws EntryException
	{
		int index; 
		
		// An empty name is replaced by the type label before matching, so duplicates are compared
		// by that label.
		if (entry.getText().length() == 0)
			entry.setText(entry.getLabel());

		DatabaseEntry tmp;
		// root.getMatched() is read after this lookup to tell an identical match from a match only
		// in name.
		if ((tmp = (DatabaseEntry) root.findEqualChild(entry.getCategory())) == null)
		{
			index = addEntry(root, entry);
		}
		else
		{
			index = tmp.getId();
			// The unique name is computed before the existing entry may be renamed to "#1" below.
			String newname = root.makeUniqueLabel(tmp);		// Name to use when adding by renaming
			boolean add = false;
			boolean rep = false;
			boolean dlg = false;

			if (root.getMatched())							// If the match is identical
			{
				// Codes: 0 adds under a new name, 1 keeps the existing entry and returns its ID, 2
				// overwrites it, 3 asks. Any other value behaves like 1.
				switch (matched)
				{
				case 0:
					add = true;
					break;
				case 1:
					break;
				case 2:
					rep = true;
					break;
				case 3:
					dlg = true;
					break;
				default:
				}
			}
			else
			{
				switch (named)								// If names similar,  but patches differ
				{
				case 0:
					add = true;
					break;
				case 1:
					break;
				case 2:
					rep = true;
					break;
				case 3:
					dlg = true;
					break;
				default:
				}
			}
			
			if (dlg == true)
			{
				boolean ident = root.getMatched();
				String extra1 = "This is a match only in name";
				if (ident == true)
					extra1 = "This is an identical match";
				BaseNode node = entry.getCategory();
				String namer = node.getText();
				if (namer.length() == 0)
					namer = entry.getText();

				String title = BaseFrame.getAppTitle() + " Error";				
				String prompt =
					node.getLabel() + " \"" + namer + "\" already exists in the library\n\n" +
					extra1 + "\n\n" +
					"Add by renaming to: \"" + newname + "\"?";
				
				String[] buttons;
				String option;
				buttons = new String[4];
				option = "Add";
				buttons[0] = option;
				option = "Do Not Add";
				buttons[1] = option;
				option = "Overwrite";
				buttons[2] = option;
				option = "Cancel";
				buttons[3] = option;

				// Button indexes map to the same codes. Cancel throws, and closing the dialog
				// returns -1, which behaves like Do Not Add.
				switch (JOptionPane.showOptionDialog(parent, prompt, title,
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
						null, buttons, buttons[0]))
				{
				case 0:
					add = true;
					break;
				case 1:
					break;
				case 2:
					rep = true;
					break;
				case 3:
					throw new EntryException();
				default:
				}
			}
			
			if (add == true)									// Adding the new patch, rename and save
			{
				// On the first duplicate the existing entry becomes "<name> #1". Its fields and
				// refs are loaded first so updateEntry writes them back instead of the default
				// table of -1 values.
				if (tmp.isNumbered() == false)
				{
					fetchEntry(tmp);
					tmp.loadRefs();
					String newName = tmp.getText() + " #1";
					tmp.setText(newName);
					tmp.setDisplayName(newName);
					updateEntry(tmp);
					insertNode(tmp);
				}

				entry.setText(newname);
				entry.setDisplayName(newname);
				// Only an identical match records the duplicated name in the comment.
				if (root.getMatched())
					entry.setComment("Duplicates \"" + tmp.getText() + "\"");
				
				index = addEntry(root, entry);
			}
			else if (rep == true)								// Replacing old with new
			{
				// Copying into tmp keeps tmp's ID, so updateEntry rewrites the same row.
				entry.copyInto(tmp);
				updateEntry(tmp);
				insertNode(tmp);

				index = tmp.getId();
			}
		}
		
		return index;
	}

//	===================================================================
	/**
	 * Create a linked file entry
	 * @param parent The frame to use as the parent of any dialogs
	 * @param root The entry we want to link to the file of
	 * @param newabm <code>true</code> to ask the user for the author
	 * @return The new FileEntry, linked to the original source file
	 * @throws EntryException If they cancelled when asking the name
	 */
	public final FileEntry linkFile(JFrame parent, BaseNode root, boolean newabm) throws EntryException
	{
		RootNode owner = root.getOwningRoot();
		File source = owner.getFile();
		int src = owner.getSource().ordinal();
		FileEntry ret = null;

		if (source != null)
		{
			// A file already linked under the same absolute path is returned as is and no entry is
			// added.
			FileEntry file = (FileEntry) fileTable.findChild(source.getAbsolutePath());
			String name;
			if (file == null)
				name = source.getName();
			else
			{
				String opath = file.getPath();
				String npath = source.getAbsolutePath();
				if (opath.equals(npath) == true)
				{
					return file;
				}

				// Otherwise the new file entry gets a unique label, and the existing one is
				// renamed with "#1" if not yet numbered.
				name = fileTable.makeUniqueLabel(file);

				if (file.isNumbered() == false)
				{
					fetchEntry(file);
					file.loadRefs();
					file.setText(file.getText() + " #1");
					file.setDisplayName(file.getText());
					updateEntry(file);
					insertNode(file);
				}
			}

			// -1 means the file has no author.
			int author = -1;
			if (newabm)
			{
				ItemChooserDialog dlog = new ItemChooserDialog(parent, authorTable.getNames());
				dlog.setVisible(true);
				
				if (dlog.wasCancelled() == true)
					throw new EntryException();

				String tmp = dlog.getSelectedName();
				// A typed name not yet in the table is added as a new author.
				AuthorEntry entry = (AuthorEntry) authorTable.findChild(tmp);
				if (entry == null)
				{
					entry = new AuthorEntry(tmp);
					addEntry(authorTable, entry);
				}

				author = entry.getId();
				entry.setReferenced(true);
				entry.save();
			}

			String name2 = name;
			// 50 matches the VARCHAR(50) width of NAME.
			if (name2.length() > 50)
				name2 = name2.substring(0, 50);

			FileEntry entry = new FileEntry(name2, author, src, source);
			addEntry(fileTable, entry);
			
			ret = entry;
		}
		
		return ret;
	}

//	===================================================================
	/**
	 * Find the library file entry for the file a node was loaded from
	 * @param entry The node (or root node) to look up
	 * @return <code>null</code> if the node has no file
	 */
	public final FileEntry findFileEntry(BaseNode entry)
	{
		RootNode owner = null;
		
		if (entry instanceof RootNode)
		{
			owner = (RootNode) entry;
		}
		else
		{
			owner = entry.getOwningRoot();
		}

		File file = owner.getFile();
		FileEntry ret = null;

		if (file != null)
		{
			ret = (FileEntry) fileTable.findByFile(file);
		}
		
		return ret;
	}
	
//	===================================================================
	/**
	 * Used for adding deck entries to the library
	 * @param root Location to add this entry to
	 * @param entry The entry to add
	 * @return -1 if can't add, otherwise new entry ID
	 */
	public final int addEntry(NumberedNode root, DatabaseEntry entry)
	{
		RootNode owner = null;
		File file;

		// Entries other than files and authors take category and author from the file entry of
		// their source. That file must already be in fileTable, as linkFile adds it, or tmp is
		// null here.
		if ((root instanceof SourceFileCollection) == false)
			if ((root instanceof AuthorCollection) == false)
			{
				owner = entry.getCategory().getOwningRoot();
				file = owner.getFile();
				if (file != null)
				{
					FileEntry tmp = (FileEntry) fileTable.findByFile(file);
					entry.setCategoryId(tmp.getId());
					entry.setAuthorId(tmp.getAuthorId());
				}
			}
		
		if (entry.getText().length() == 0)
		{
			entry.setText(entry.getLabel());

			DatabaseEntry tmp;
			if ((tmp = (DatabaseEntry) root.findEqualChild(entry.getCategory())) != null)
			{
				String newname = root.makeUniqueLabel(tmp);
				entry.setText(newname);
			}
		}

		int index;
		// insertRow returns -1 on failure, and the node is then not added to the tree.
		index = insertRow(root.getName(), entry);

		if (index != -1)
		{
			root.insertSorted(entry);
			appendNode(entry);
		}
		
		clearDirtyFlags();
		
		return index;
	}
	
//	===================================================================
	/**
	 * Add an item to the library
	 * @param tname The table name
	 * @param entry The entry to add to the library
	 * @return The result of adding
	 * @see #addEntry
	 */
	private int insertRow(String tname, DatabaseEntry entry) 
	{
		int generatedKey = -1;

		String cmd = "INSERT INTO " + 
			"APP." + tname +
		   "   (NAME, DISPLAYNAME, CATEGORY, SUBCATEGORY, TYPE, SOURCE, AUTHOR, RATING, COMMENT, REFERENCED, DATA, REFS )" +
		   " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		InputStream  dataStr = entry.getDataStream();
		InputStream refsStr = entry.getRefsStream();
		int ref = entry.isReferenced() ? 1 : 0;

		try
		{
			// RETURN_GENERATED_KEYS lets the identity ID assigned by Derby be read back and stored
			// in the entry.
			PreparedStatement put = connection.prepareStatement(cmd, Statement.RETURN_GENERATED_KEYS);
			put.clearParameters();

			put.setString(1, entry.getText());
			put.setString(2, entry.getDisplayName());
			put.setInt(3, entry.getSortKey());
			put.setInt(4, entry.getMark());
			put.setInt(5, entry.getVersion());
			put.setInt(6, entry.getCategoryId());
			put.setInt(7, entry.getAuthorId());
			put.setInt(8, entry.getRating());
			put.setString(9, entry.getComment());
			put.setInt(10, ref);
			put.setBinaryStream(11, dataStr, dataStr.available());
			put.setBinaryStream(12, refsStr, refsStr.available());
			put.executeUpdate();
			ResultSet rs;

			rs = put.getGeneratedKeys();

			if (rs.next() == true)
			{
				generatedKey = rs.getInt(1);
				entry.setId(generatedKey);
			}
		}
		catch (IOException e)
		{
			AppLog.error("Application Error", e);
		}
		catch (SQLException e)
		{
			AppLog.error("Application Error", e);
		}

		// Dirty flags are cleared whether or not the insert succeeded.
		entry.clearDirtyFlags();

		return generatedKey;
	}

//	===================================================================
	/**
	 * Initialize the view; nothing to do for the library
	 * 
	 * @param parent The parent component
	 */
	@Override
	public final void initView(Component parent)
	{
	}

//	===================================================================
	/**
	 * Delete every entry of a tree from the library and remove its nodes
	 * @param temp The tree whose entries are deleted
	 */
	public final void addItems(MultiItem temp)
	{
		// deleteEntry also detaches each entry from its parent node.
		for (int i=0; i<temp.getChildCount(); i++)
		{
			DatabaseEntry entry = (DatabaseEntry) temp.getChild(i);
			deleteEntry(entry);
		}

		clearDirtyFlags();
		removeNodes(temp.getChildArray());
	}
	
//	===================================================================
	/**
	 * Load all entries, then add our known authors to the author collection
	 */
	public final void addDefaultAuthors()
	{
		// All tables are loaded first so the findChild checks below see rows already stored.
		for (BaseNode node : (Vector<BaseNode>) children)
		{
			NumberedNode tmp = (NumberedNode) node;
			loadEntries(tmp);
		}

		if (authorTable.isUnsaved() == true)	// Did we create this one?
		{
			if (authorTable.findChild("Unknown") == null)
			{
				addEntry(authorTable, new AuthorEntry("Unknown"));
			}

			if (authorTable.findChild("Various") == null)
			{
				addEntry(authorTable, new AuthorEntry("Various"));
			}

			if (authorTable.findChild("Yamaha") == null)
			{
				addEntry(authorTable, new AuthorEntry("Yamaha"));
			}

			// These extra authors are added only for the library named "ex.factory".
			if (libraryName.equals("ex.factory"))
			{
				if (authorTable.findChild("EX5Tech") == null)
					addEntry(authorTable, new AuthorEntry("EX5Tech"));

				if (authorTable.findChild("MarcE") == null)
					addEntry(authorTable, new AuthorEntry("MarcE"));

				if (authorTable.findChild("Ski") == null)
					addEntry(authorTable, new AuthorEntry("Ski"));
			}
		}
	}

//	===================================================================
	/**
	 * Take an entire or filtered private tree and copy it to the shared tree with a progress monitor
	 * @param parent The parent dialog (for the progress monitor dialog)
	 * @param pt The filtered tree (which gives the selected private items
	 */
	public final void importWithProgress(JFrame parent, MultiItem pt)
	{
		int allnodes = 0;

		// The mode is decided from the first child. In filtered mode a LeafNode counts its
		// children and any other node counts one. For example, a leaf with 3 children plus one
		// plain node gives 4.
		if (pt.getFirstChild() instanceof LeafNode)		// Filtered mode being used
		{
			for (int i=0; i<pt.getChildCount(); i++)
			{
				if (pt.getChild(i) instanceof LeafNode)
				{
					allnodes += pt.getChild(i).getChildCount();
				}
				else
					allnodes++;
			}
		}
		else
			allnodes = pt.getChildCount();

		ProgressMonitor progress = new ProgressMonitor(parent, "Adding Data to the Library. Please Wait ...", "", 0, allnodes);
		progress.setProgress(0);
		// Zero delays make the monitor appear at once.
		progress.setMillisToDecideToPopup(0);
		progress.setMillisToPopup(0);

		int count = 0;

		for (int i=0; i<pt.getChildCount(); i++)
		{
			BaseNode node = pt.getChild(i);

			if (node instanceof LeafNode)				// Filtered mode being used
			{
				for (int j=0; j<node.getChildCount(); j++)
				{
					BaseNode node2 = node.getChild(j);
					// A false result here ends only this group, and the outer loop moves on to the
					// next child.
					if (importItem(parent, progress, node2) == false)
						break;
					progress.setProgress(count++);
				}
			}
			else
			{
				if (importItem(parent, progress, node) == false)
					break;
				progress.setProgress(count++);
			}
		}

		progress.close();
		
		// File entries changed during import are written back after the monitor closes.
		for (int i=0; i<fileTable.getChildCount(); i++)
		{
			FileEntry entry = (FileEntry) fileTable.getFile(i);
			if (entry.isDirty())
				updateEntry(entry);
		}
		
		clearDirtyFlags();
	}


	/**
	 * Must be overridden by subclass!
	 * Import a single item to the library.
	 * @param parent The frame to use as the parent of any dialogs
	 * @param progress Progress mnitor if being used
	 * @param node The node to import from
	 * @return <code>false</code> to stop importing
	 */
	protected abstract boolean importItem(JFrame parent, ProgressMonitor progress, BaseNode node);
	
//	===================================================================
	/**
	 * Get fileTable, list of files
	 * @return the FileTable
	 */
	public final SourceFileCollection getFileTable()
	{
		return fileTable;
	}
	
//	===================================================================
	/**
	 * Get authorTable, list of authors
	 * @return the AuthorTable
	 */
	public final AuthorCollection getAuthorTable()
	{
		return authorTable;
	}
	
//	===================================================================
	/**
	 * Construct a list of "name: count" labels, one for each table node (purely informative).
	 * @return The list of labels
	 */
	public final Vector getItemLabels()
	{
		// Labels look like "Voices: 12".
		Vector<String> ret = new Vector<String>();

		for (int i=0; i<getChildCount(); i++)
		{
			NumberedNode root = (NumberedNode) getChild(i);
			ret.add(root.getText() + ": " + root.getChildCount());
		}

		return ret;
	}
}
