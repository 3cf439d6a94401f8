package common.database;

import common.AppLog;
import common.tree.BaseNode;
import common.tree.NumberedNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for entry in the library
 */
public abstract class DatabaseEntry extends BaseNode
{
	private int entryId;									// Index in to entry tables
	private int categoryId;									// The category of this entry
	private int authorId;									// The author ID of this entry
	private int rating;										// The rating
	private String comment;									// Optional comment
	protected RefTable refs;								// References
	private boolean referenced;								// True if referenced
	private boolean refsLoaded = false;						// True if we have loaded the reftables yet
	private String displayName;								// Name to display to user

	private boolean isNew = false;
	private FileEntry category = null;
	private AuthorEntry author = null;

	/**
	 * Construct a DatabaseEntry
	 * @param id The entry ID
	 * @param name The entry name
	 * @param dname The display name
	 * @param numBanks The sort key (CATEGORY column)
	 * @param perBank Not used; the mark is set to 0
	 * @param fileSize The version (TYPE column)
	 * @param cat The file of origin
	 * @param auth The author of the file
	 * @param comm Extra comment
	 * @param rat Quality rating
	 * @param ref Is this entry referenced
	 */
	public DatabaseEntry(int id, String name, String dname, int numBanks, int perBank, int fileSize, int cat, int auth, String comm, int rat, boolean ref)
	{
		text = new String(name);
		displayName = new String(dname);
		sortKey = numBanks;
		mark = 0;
		version = fileSize;
		entryId = id;
		textLength = 50;
		categoryId = cat;
		authorId = auth;
		comment = comm;
		rating = rat;
		referenced = ref;

		// A name already ending in " #<digits>" gets a trailing space, so isNumbered, which
		// anchors at the end of text, no longer treats it as numbered. For example, "Pad #2"
		// becomes "Pad #2 ". The display name is left as given.
		Pattern t = Pattern.compile(" #[0-9]+$", Pattern.CASE_INSENSITIVE);
		Matcher m = t.matcher(name);
		if (m.find())
		{
			text += " ";								// Force not numbered
		}

		refs = new RefTable();

		// An ID of -1 marks an entry with no row yet, so getRefTable returns the in-memory table
		// instead of querying the database.
		if (id == -1)
			isNew = true;
	}
	
	/**
	 * Accessor for the entry ID
	 * @return The Id of this Entry
	 */
	public final int getId()
	{
		return entryId;
	}

	//--------------------------------------------------------------
	/**
	 * Get the label string for this object when it appears in the tree or other places
	 *
	 * @return The type name of the object
	 */
	@Override
	public String getLabel()
	{
		return "Database Entry";
	}
	
	/**
	 * Set the Id of this Entry
	 * @param index The new ID of this Entry
	 */
	public final void setId(int index)
	{
		entryId = index;
	}

	//	===================================================================
	/** 
	 * Get the tool tip string for when it appears in various places
	 */
	@Override
	public String toString()
	{
	   String ret;
	   // An empty display name falls back to label and ID, for example "Database Entry 12(Database
	   // Generated Name)". Otherwise comment must be non-null here.
	   if (displayName.equals(""))
	   {
		   ret = getLabel() + " " + Integer.toString(entryId) + "(Database Generated Name)";
	   }
	   else
	   {
		  if (comment.length() == 0)
			  ret = displayName;
		  else
			  ret = displayName + " (" + comment + ')';
	   }

	   return ret; 
	}

	/**
	 * Get an InputStream used to read from an entry. This stream is used to append our local data
	 * to the ResultSet in response to a save command
	 * @return InputStream to write to the database
	 */
	public abstract  InputStream getDataStream();

	/**
	 * Write the reftable
	 * @return An input stream from the output stream of the reftable
	 * @see #getRefTable
	 */
	public final InputStream getRefsStream()
	{
		ByteArrayInputStream ret;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Errors are logged, not thrown; the returned stream then holds whatever bytes were
		// written before the failure.
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(out);
			refs.write(oos);
			oos.flush();
		}
		catch (Exception ex)
		{ 
			AppLog.error("Application Error", ex);
		}
		
		ret = new ByteArrayInputStream(out.toByteArray()); 
		
		return ret;
	}
	
	/**
	 * Load the fields of this entry from a result set
	 * @param rs The result set used to load this instance from
	 */
	public void loadFromResultSet(ResultSet rs)
	{
		try
		{
			// Columns follow the SELECT in fetchEntry: 4 CATEGORY goes to sortKey, 5 SUBCATEGORY
			// to mark, 6 TYPE to version and 7 SOURCE to categoryId, the same mapping updateEntry
			// and insertRow write back.
			entryId = rs.getInt(1);
			text = rs.getString(2);	
			displayName = rs.getString(3);	
			sortKey = rs.getInt(4);	
			mark = rs.getInt(5);	
			version = rs.getInt(6);	
			categoryId = rs.getInt(7);
			authorId = rs.getInt(8);
			rating = rs.getInt(9);
			comment = rs.getString(10);
			// Any nonzero REFERENCED value reads as true here, while loadEntries accepts only 1.
			int tmp = rs.getInt(11);	
			if (tmp == 0)
				referenced = false;
			else
				referenced = true;
			isNew = false;
		}
		catch (Exception e)
		{
			AppLog.error("Application Error", e);
		}
	}

	/**
	 * Get the category of this entry (an id)
	 * @return the category of this entry
	 */
	public final int getCategoryId()
	{
		return categoryId;
	}

	/**
	 * Get the category (as a string)
	 * @return The category of this entry (a string)
	 */
	public final String getCategoryName()
	{
		// Requires the entry to be attached under a LibraryDatabase. The found file entry is kept
		// in category.
		LibraryDatabase tmp = (LibraryDatabase) getOwningRoot();
		category = tmp.getFileTable().findFileById(categoryId);
		if (category == null)
			return "Unknown";

		return category.getText();
	}

	/**
	 * Set the category of this entry
	 * @param newcat The category of this entry (an id)
	 */
	public final void setCategoryId(int newcat)
	{
		categoryId = newcat;
	}

	/**
	 * Set the displayed name of this entry
	 * @param name The new name
	 */
	public final void setDisplayName(String name)
	{
		displayName = new String(name);
	}
	
	/**
	 * Get the Author of this entry
	 * @return The author Id of this Entry
	 */
	public final int getAuthorId()
	{
		return authorId;
	}

	/**
	 * Get the Author of this entry as a string;
	 * without an author the author of the file of origin is used
	 * @return The author name of this Entry
	 */
	public final String getAuthorName()
	{
		int aid = authorId;
		LibraryDatabase tmp = (LibraryDatabase) getOwningRoot();
		// An authorId of -1 means no author of its own, so the author of the file entry whose ID
		// equals categoryId is used instead.
		if (aid == -1)
		{
			DatabaseEntry owner = tmp.getFileTable().findFileById(categoryId);
			if (owner != null)
				aid = owner.authorId;
		}
		
		author = tmp.getAuthorTable().findAuthorById(aid);
		if (author == null)
			return "Unknown";

		return author.getText();
	}

	//	===================================================================
	/**
	 * @return the displayed name of the entry
	 */
	public final String getDisplayName()
	{
		return displayName;
	}
	
	/**
	 * Set the Author of this entry
	 * @param index The new author ID of this Entry
	 */
	public final void setAuthorId(int index)
	{
		authorId = index;
		LibraryDatabase tmp = (LibraryDatabase) getOwningRoot();
		// Before the entry is attached there is no owning root, and only the ID is stored.
		if (tmp != null)
			author = tmp.getAuthorTable().findAuthorById(authorId);
	}

	/**
	 * Get the quality Rating of this entry
	 * @return The quality Rating of this Entry
	 */
	public final int getRating()
	{
		return rating;
	}

	/**
	 * Set the quality Rating of this entry
	 * @param newrat The new rating of this Entry
	 */
	public final void setRating(int newrat)
	{
		rating = newrat;
	}
	
	/**
	 * Get the optional comment for this entry
	 * @return The comment for this Entry
	 */
	public final String getComment()
	{
		return comment;
	}

	/**
	 * Set the optional comment for this entry
	 * @param newcomment The new comment for this Entry
	 */
	public final void setComment(String newcomment)
	{
		comment = newcomment;
	}
	
	/**
	 * Is this entry referenced
	 * @return The referenced flag of this Entry
	 */
	public final boolean isReferenced()
	{
		return referenced;
	}

	/**
	 * Set whether this entry is referenced
	 * @param r <code>true</code> if this entry is referenced
	 */
	public final void setReferenced(boolean r)
	{
		referenced = r;
	}

	/**
	 * Update this entry in the library
	 */
	public final void save()
	{
		// Writes the row first, then clears dirty flags, then re-inserts the node into the owning
		// root.
		LibraryDatabase owner = (LibraryDatabase) getOwningRoot();
		owner.updateEntry(this);
		this.clearDirtyFlags();
		getOwningRoot().insertNode(this);
	}

	/**
	 * Get the node this entry was made from
	 * @return The node of origin
	 */
	public abstract BaseNode getCategory();

	/**
	 * Get the reference list for a deck
	 * @return The reference list
	 */
	public final RefTable getRefTable()
	{
		// New entries never query the database. After the first load the cached table is reused.
		if (isNew == true || refsLoaded == true)
			return refs;
		
		return loadRefs();
	}

	
	/**
	 * Get the name of the table we should insert into.
	 * It uses our parent name to specify the table name
	 * @return The name of the table we should insert into
	 */
	public final String getTableName()
	{
		// The parent's name is the table name, so the entry must sit under a NumberedNode named
		// after a table in the APP schema.
		NumberedNode parent = (NumberedNode) this.parent;
		return parent.getName();
	}
	
	/**
	 * Test the text to see if it already contains a number (on the end)
	 * @return <code>true</code> if it is already numbered
	 */
	public final boolean isNumbered()
	{
		// Unlike the constructor's pattern, no leading space is needed; "#" and digits must be the
		// very last characters.
		Pattern tp = Pattern.compile("#[0-9]+$", Pattern.CASE_INSENSITIVE);
		Matcher m = tp.matcher(text);

		if (m.find())						// If it is already numbered
		{
			return true;					// Nothing to do
		}

		return false;
	}
	
	/**
	 * Refresh this entry, in case we have edited the name fields
	 */
	protected final void saveToLibrary()
	{
		LibraryDatabase owner = (LibraryDatabase) getOwningRoot();
		owner.fetchEntry(this);
	}

	//	===================================================================
	/**
	 * Load the reftable if it is not already loaded
	 * @return The reftable
	 */
	public final RefTable loadRefs()
	{
		if (refsLoaded == false)
		{
			String table = getTableName();
			
			LibraryDatabase owner = (LibraryDatabase) getOwningRoot();
			Connection conn = owner.getConnection();

			String com = "SELECT ID, REFS FROM APP." + table + " WHERE ID=" + entryId;
			Statement statement;
			ResultSet rs;
			
			try
			{
				statement = conn.createStatement();
				rs = statement.executeQuery(com);
				rs.next();
					
				InputStream in = rs.getBinaryStream(2);
				ObjectInputStream ois = new ObjectInputStream(in);
				refs.read(ois);
			}
			catch (Exception ex)
			{ 
				AppLog.error("Application Error", ex);
			}
		}

		// Set even if the read above failed, so later calls do not retry and refs keeps its
		// previous contents.
		refsLoaded = true;
		
		return refs;
	}
	
	// ---------------------------------------------------------------------------
	
	@Override
	public void copyInto(BaseNode dst)
	{
		// ID, display name, refs and the referenced flag are not copied, so an overwritten entry
		// keeps its own row ID. comment must be non-null.
		super.copyInto(dst);

		DatabaseEntry dtmp = (DatabaseEntry) dst;
		dtmp.authorId = authorId;
		dtmp.comment = new String(comment);
		dtmp.rating = rating;
		dtmp.categoryId = categoryId;
	}
}
