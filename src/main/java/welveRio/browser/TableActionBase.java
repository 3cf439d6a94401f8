/*
 * Base for table actions that picks the collection an action works on from the table model's
 * current table type: voices, sequences, or songs for any other type.
 */
package welveRio.browser;

import common.tree.BaseNode;
import common.tree.TableAction;
import common.tree.TableType;

abstract class TableActionBase extends TableAction
{
	private ObjectTable table2;

	public TableActionBase(ObjectTable table)
	{
		super(table);
		table2 = table;
	}
	
	public TableActionBase(ObjectTable table, String name)
	{
		super(table, name);
		table2 = table;
	}

	@Override
	protected final BaseNode getTargetItem()
	{
		if (((ObjectTableModel)table2.model).getSelection() == TableType.VOICE_TABLE)
		{
			return table2.factory.getVoices();
		}
		else if (((ObjectTableModel)table2.model).getSelection() == TableType.SEQUENCE_TABLE)
		{
			return table2.factory.getSequencesPart();
		}
		else
		{
			return table2.factory.getSongs();
		}
	}
}
