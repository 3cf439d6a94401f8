package common.database;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.ResultSet;

import common.AppLog;
import common.tree.BaseNode;

/**
 * A database entry for a source file, holding the file's path and a reference table, as well as the methods used to save and load
 * the path to and from the database file.
 */
public final class FileEntry extends DatabaseEntry
{
	//
	// Public Constructors
	//

	/**
		Constructor to create a new (not in the database yet) FileEntry.
		@param title The title of the file.
		@param mediaId The media id of the entry.
		@param categoryId The category id of the entry.
		@param file The file; its absolute path is stored.
	*/
	public FileEntry(String title, int mediaId, int categoryId, File file)
	{
		super(-1, title, title, 0, 0, categoryId, -1, mediaId, "", 0, false);
		// The absolute path is stored so that findByFile can compare it to File.getAbsolutePath()
		// exactly.
		this.path = file.getAbsolutePath();
		// Each entry gets its own reference table, so marks on one file never touch another.
		this.refs = new RefTable(10000);
	}

	/**
		Constructor to create an existing FileEntry, used by SourceFileCollection when entries are created from the database.
		@param fileId The id of the FileEntry in the database.
		@param title The title of the file.
		@param categoryId The category id of the entry.
		@param rating The rating of the entry.
		@param comments Optional comments of the entry.
		@param mediaId The media id of the entry.
	*/
	public FileEntry(int fileId, String title, int categoryId, int rating, String comments, int mediaId)
	{
		super(fileId, title, title, 0, 0, categoryId, -1, mediaId, comments, rating, false);
		// The path stays null here until loadFromResultSet reads it from the database row.
		this.refs = new RefTable(10000);
	}

	//
	// Public Methods
	//

	/**
		Function to return the data for this FileEntry so that the database writer can save the information in the appropriate
		format in the database file.
		@return InputStream The data formatted to be written to the database file.
	*/
	@Override
	public final InputStream getDataStream()
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try
		{
			// Format the path length as an unsigned, 32bit, little-endian integer.
			byte[] pathBytes = path.getBytes();
			// This writes the byte length low byte first, for example 300 (0x12C) becomes 2C 01 00
			// 00. The mask keeps one byte per write.
			output.write((0x000000FF & (pathBytes.length)));
			output.write((0x000000FF & (pathBytes.length >> 8)));
			output.write((0x000000FF & (pathBytes.length >> 16)));
			output.write((0x000000FF & (pathBytes.length >>> 24)));

			output.write(pathBytes);
		}
		catch(Exception E)
		{
			// On failure the returned stream holds only the bytes written before the error.
			AppLog.error("Application Error", E);
		}
		return new ByteArrayInputStream(output.toByteArray());
	}

	/**
		Returns the path that can be used to load the source for this entry.
		@return String The path to this entry's source file.
	*/
	public final String getPath()
	{
		if(path == null)
		{
			// A missing path triggers saveToLibrary() before the field is returned.
			super.saveToLibrary();
		}

		return path;
	}

	/**
		Function that returns the Category that this entry corresponds too.
		@return BaseNode Always null.
	*/
	@Override
	public final BaseNode getCategory()
	{
		return null;
	}

	/**
		Function that will return the label displayed in the progress popups for this entry.
		@return String The label for any events output that occur to this entry.
	*/
	@Override
	public final String getLabel()
	{
		return "File Database Entry";
	}

	/**
		Function that marks the range between two integer indices in the reference table.
	*/
	public final void markRange(int startIndex, int endIndex)
	{
		// The references are loaded before the set so that existing marks are not replaced by an
		// empty table. The dirty flag then marks the entry for saving.
		loadRefs();
		refs.set(startIndex, endIndex);
		dirty = true;
	}

	/**
		Function that takes a DatabaseEntry to test against and a range of values, all specified by integer indices.
		@param entry The DatabaseEntry that is to be tested.
		@param rangeid1 First index of the range.
		@param rangeid2 Last index of the range.
		@return <i>true</i> if the DatabaseEntry is marked appropriately, <i>false</i> if it is not.
	*/
	public final boolean matchesRange(DatabaseEntry entry, int rangeid1, int rangeid2)
	{
		// The references must be loaded before the query, or marks made earlier would not be seen.
		loadRefs();
		if(refs.containsInRange(entry.getId(), rangeid1, rangeid2))
		{
			return true;
		}
		return false;
	}

	@Override
	public final String toString()
	{
		return text;
	}

	/**
		Function that loads an entry (this one) from the SQL resultset, reading the path from column 12.
		@param rs The resultset to load the data from.
	*/
	@Override
	public final void loadFromResultSet(ResultSet rs)
	{
		try
		{
			// Standard stuff (defined in parent classes)
			super.loadFromResultSet(rs);

			// The path is stored with a 32bit little-endian length prefix
			BufferedInputStream data = new BufferedInputStream(rs.getBinaryStream(12));

			// This reassembles the little-endian length written by getDataStream, so bytes 2C 01
			// 00 00 give 300. The two formats must change together.
			int length = data.read();
			length |= data.read() << 8;
			length |= data.read() << 16;
			length |= data.read() << 24;

			byte[] bytedata = new byte[length];
			data.read(bytedata);

			// The path is decoded with the platform default charset, the same one getBytes() used
			// when writing.
			path = new String(bytedata);
		}
		catch(Exception E)
		{
			// Errors are only logged. The path keeps whatever value it had before the call.
			AppLog.error("Application Error", E);
		}
		return;
	}

	//
	// Private Data Fields
	//

	/**Path on the local filesystem to the FileEntry source; <b>null</b> if unknown.*/
	private String path;
}
