package common.database;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.regex.Pattern;

import common.tree.BaseNode;
import common.tree.NumberedNode;

/**
 * This is a tree node holding FileEntry children, labelled "Files". Lookups go by id, by file name
 * together with the path, or by exact absolute path.
 */
public class SourceFileCollection extends NumberedNode
{
	//
	// Constructors
	//

	public SourceFileCollection(BaseNode parent)
	{
		super(parent, 0, "SOURCES");

		flavors[0] = flavor;
		// The overridden resetFlags() sets the "Files" label, so it must run after flavors[0] is
		// set.
		resetFlags();
	}

	//
	// Public Methods
	//

	@Override
	public Object clone()
	{
		SourceFileCollection node = new SourceFileCollection(parent);
		copyInto(node);
		return node;
	}

	/**
		Function that returns the label that should be displayed for this node in the tree.
		@return String The label to be displayed in the tree.
	*/
	@Override
	public final String getLabel()
	{
		return text;
	}

	/**
		Function to return a specific entry in the collection.
		@param index the index of the entry in the collection to return.
		@return FileEntry The entry in the collection that is associated with <i>index</i>.
	*/
	public final FileEntry getFile(int index)
	{
		return (FileEntry)super.getChild(index);
	}

	/**
		Function to return a FileEntry by its file id (assigned when it was stored in the database).
		@param fileId The id of the FileEntry that is being searched for.
		@return FileEntry The FileEntry in the collection that has the associated id; <b>null</b> if it was not found.
	*/
	public final FileEntry findFileById(int fileId)
	{
		FileEntry file;

		for(int i = 0; i < getChildCount(); i++)
		{
			file = getFile(i);

			if(file.getId() == fileId)
			{
				return file;
			}
		}
		return null;
	}

	/**
		Function to reset the flags of the SourceFileCollection to it's default state.
	*/
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		text = "Files";
		textLength = text.length();
	}

	//
	// Methods Inherited From NumberedNode
	//

	@Override
	public final DatabaseEntry createEntry(int id, String name, String songTitle, int eventId, int jobId, int categoryId, int mediaId, int authorId, String comments, int rating, boolean buried)
	{
		return new FileEntry(id, name, categoryId, rating, comments, authorId);
	}

	//
	// Methods Inherited From NumberedNode
	//

	/**
		Searches the entries whose name begins with the file name of <i>path</i> for one whose path matches <i>path</i> literally,
		ignoring case.  Sets the matched flag accordingly.
		@param path The path to look for.
		@return BaseNode The matching entry; if none matched, the last entry found by name, or <b>null</b>.
	*/
	@Override
	public final BaseNode findChild(String path)
	{
		BaseNode ret = null;
		BaseNode child;
		int startIndex = 0;
		do
		{
			// Candidates are children whose text begins with the file name of the path. Regex
			// characters in that name are escaped first.
			child = super.findChildRegex("^" + escapeRegex(new File(path).getName()), startIndex, true);

			if(child != null)
			{
				ret = child;

				// Verifying that a *path* matches what we're looking for
				if(Pattern.compile(path, Pattern.LITERAL | Pattern.CASE_INSENSITIVE).matcher(((FileEntry)child).getPath()).matches())
				{
					// Pattern.LITERAL treats separators and dots in the path as plain text, and
					// the whole path must match, ignoring case.
					matched = true;
					return ret;
				}
				else
				{
					matched = false;
					// The search restarts after this child so it is not found again. The loop ends
					// when findChildRegex returns null, leaving the last candidate in ret with
					// matched false.
					startIndex = child.getIndex() + 1;
				}
			}
		}
		while (child != null);
		return ret;
	}

	//
	// SourceFileCollection Specific Methods
	//

	public final BaseNode findByFile(File source)
	{
		FileEntry file;

		for(int i = 0; i < getChildCount(); i++)
		{
			file = (FileEntry)getChild(i);

			// This comparison is case-sensitive, unlike findChild.
			if(file.getPath().equals(source.getAbsolutePath()))
			{
				return file;
			}
		}
		return null;
	}

	@Override
	public final String makeUniqueLabel(DatabaseEntry entry)
	{
		// A trailing " #n" is stripped first. The result is one more than the number of children
		// named exactly like the stripped name, or named with empty text. Example: "Song #3" with
		// one child "Song" gives "Song #2". A child named "Song #2" does not count.
		String extra;
		String newname = entry.getText();
		int amount = 1;
		int startIndex = 0;
		BaseNode child;

		// Strip off the # part for comparison
		newname = Pattern.compile(" #[0-9]+$", Pattern.CASE_INSENSITIVE).matcher(newname).replaceAll("");

		// Change the name if there are matches
		do
		{
			child = findChildRegex("^" + escapeRegex(newname), startIndex, true);

			if(child != null)
			{
				// Add to the amount if we find an actual match; entries with empty names count as well
				if(newname.equals(((DatabaseEntry)child).getText()) || ((DatabaseEntry)child).getText().length() == 0)
				{
					amount++;
				}
				startIndex = child.getIndex() + 1;
			}
		}
		while (child != null);

		// An empty name gives "#n" with no leading space.
		if(newname.length() != 0)
		{
			extra = " ";
		}
		else
		{
			extra = "";
		}
		return newname + extra + "#" + amount;
	}

	//
	// Static Objects
	//

	/** Flavor that indicates a SourceFileCollection object. */
	private static DataFlavor flavor = new DataFlavor(SourceFileCollection.class, "SY File Database Entry Collection");
}
