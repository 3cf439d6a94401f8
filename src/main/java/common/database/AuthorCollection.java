package common.database;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import common.tree.BaseNode;
import common.tree.NumberedNode;

/**
 * A collection of AuthorEntry objects shown as a node in the library tree.
 */
public class AuthorCollection extends NumberedNode
{
	//
	// Constructors
	//

	public AuthorCollection(BaseNode parent)
	{
		// The "AUTHORS" key is passed to NumberedNode. The text shown in the tree is replaced with
		// "Authors" when resetFlags() runs below.
		super(parent, 0, "AUTHORS");

		// Slot 0 of the inherited flavor array marks this node type for drag and drop. It is set
		// after super() because the array belongs to the parent class.
		flavors[0] = flavor;
		resetFlags();
	}

	//
	// Public Methods
	//

	@Override
	public Object clone()
	{
		// This makes a fresh node under the same parent, and copyInto then copies the state over,
		// so the clone never shares this object's identity.
		AuthorCollection node = new AuthorCollection(parent);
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
		@return AuthorEntry The entry in the collection that is associated with <i>index</i>.
	*/
	public final AuthorEntry getAuthor(int index)
	{
		// Every child is assumed to be an AuthorEntry. A child of any other type throws
		// ClassCastException.
		return (AuthorEntry)super.getChild(index);
	}

	/**
		Function to return a AuthorEntry by its author id (assigned when it was stored in the database).
		@param authorId The id of the AuthorEntry that is being searched for.
		@return AuthorEntry The AuthorEntry in the collection that has the associated id; <b>null</b> if it was not found.
	*/
	public final AuthorEntry findAuthorById(int authorId)
	{
		AuthorEntry author;

		// This is a linear scan that returns the first child with a matching id. It returns null
		// when nothing matches, including when there are no children.
		for(int i = 0; i < getChildCount(); i++)
		{
			author = getAuthor(i);

			if(author.getId() == authorId)
			{
				return author;
			}
		}
		return null;
	}

	/**
		Function to reset the flags of the AuthorCollection to it's default state.
	*/
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		text = "Authors";
		textLength = text.length();
	}

	//
	// Methods Inherited From NumberedNode
	//

	@Override
	public final DatabaseEntry createEntry(int id, String name, String songTitle, int eventId, int jobId, int categoryId, int mediaId, int authorId, String comments, int rating, boolean buried)
	{
		// Only id, name, rating, comments and buried are kept for an author. The song title,
		// event, job, category, media and author columns are ignored.
		return new AuthorEntry(id, name, rating, comments, buried);
	}

	//
	// AuthorCollection Specific Methods
	//

	/**
		Function to return a Vector that contains the names of each author in this AuthorCollection; that is, of each child.
		@return Vector The content is the name of each author in the collection, in order of index.
	*/
	public final Vector getNames()
	{
		// An empty collection gives an empty Vector, never null.
		Vector names = new Vector();

		for(int i = 0; i < getChildCount(); i++)
		{
			names.add(getAuthor(i).getText());
		}
		return names;
	}

	//
	// Static Objects
	//

	/** Flavor that indicates an AuthorCollection object. */
	private static DataFlavor flavor = new DataFlavor(AuthorCollection.class, "Author Database Entry Collection");
}
