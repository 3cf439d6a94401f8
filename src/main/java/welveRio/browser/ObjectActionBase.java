/*
 * Base for table actions on an ObjectTable2. It resolves the action's target to the library
 * collection that matches the table's current view: voices, sequences, songs, files or authors. It
 * returns null for any other view.
 */
package welveRio.browser;

import common.tree.BaseNode;
import common.tree.TableAction;

abstract class ObjectActionBase extends TableAction
{
	private ObjectTable2 table;

	public ObjectActionBase(ObjectTable2 table)
	{
		super(table);
		this.table = table;
	}

	public ObjectActionBase(ObjectTable2 table, String name)
	{
		super(table, name);
		this.table = table;
	}

	@Override
	protected final BaseNode getTargetItem()
	{
		switch (((ItemTableModel)table.model).getSelection())
		{
			case VOICE_TABLE:
				return table.library.getVoices();
			case SEQUENCE_TABLE:
				return table.library.getSequences();
			case SONG_TABLE:
				return table.library.getTracks();
			case FILE_TABLE:
				return table.library.getFileTable();
			case AUTHOR_TABLE:
				return table.library.getAuthorTable();
		}
		return null;
	}
}
