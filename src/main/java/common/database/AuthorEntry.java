package common.database;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import common.tree.BaseNode;

/**
 * An object that will help store the information stored in the author table of a database file.
 */
public final class AuthorEntry extends DatabaseEntry
{
	/**
		Constructor to create a new (not in the database yet) AuthorEntry.
		@param authorName The name of the author.
	*/
	public AuthorEntry(String authorName)
	{
		// An id of -1 marks an entry not yet stored. The name fills both text arguments.
		super(-1, authorName, authorName, 0, 0, 0, -1, -1, "", 0, false);
	}

	/**
		Constructor to create an existing AuthorEntry, used by AuthorCollection when entries are created from the database.
		@param id The id of the author in the database; used to associate records with author entries.
		@param authorName The name of the author.
		@param rating The numerical rating that the author deserves.
		@param comments Optional entries made by the user, typically to explain the rating.
		@param buried The buried flag of the entry.
	*/
	public AuthorEntry(int id, String authorName, int rating, String comments, boolean buried)
	{
		// This has the same layout as the new-entry constructor, but keeps the stored id,
		// comments, rating and buried flag.
		super(id, authorName, authorName, 0, 0, 0, -1, -1, comments, rating, buried);
	}

	/**
		Function to return the data for this AuthorEntry so that the database writer can save the information in the appropriate
		format in the database file.
		@return InputStream The data formatted to be written to the database file.
	*/
	@Override
	public final InputStream getDataStream()
	{
		// Only the name is written, as bytes in the platform default charset, with no length
		// prefix. FileEntry's stream has a length prefix.
		return new ByteArrayInputStream(text.getBytes());
	}

	/**
		Function that returns the Category that this entry corresponds too.  AuthorEntrys do not have Categories.
		@return BaseNode Returns null, because there is no way to organize Authors into non-authors.
	*/
	@Override
	public final BaseNode getCategory()
	{
		// Always null, so authors never belong to a category node.
		return null;
	}

	/**
		Function that will return the label displayed in the progress popups for this entry.
		@return String The label for any events output that occur to this entry.
	*/
	@Override
	public final String getLabel()
	{
		return "Author Database Entry";
	}
}
