/*
 * Renders table cells with a text colour that depends on the library entry in the same row of the
 * current view, and paints its own selection fill. getTableCellRendererComponent records the
 * selection flag, picks the text colour and sets the fill colour. paintComponent then draws that
 * colour behind the text when the cell is selected.
 */
package welveRio.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import app.database.AnLibrary;
import common.tree.Settings;

final class HighlightRenderer extends DefaultTableCellRenderer
{
	private boolean selected = false;
	private Color highlight;
	private ObjectTable2 table;
	
	public HighlightRenderer(ObjectTable2 table)
	{
		super();
		
		this.table = table;
		
		if (Settings.translucentSelection)
		{
			Color c = table.getSelectionBackground();
			// With translucent selection, the table's selection colour is kept at alpha 128 (about
			// half opacity). The label is made non-opaque so that its default background does not
			// cover the fill.
			highlight = new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);
			setOpaque(false);
		}
		else
		{
			setOpaque(true);
		}
	}
	
	// referenced entries are shown in blue, unsaved ones in red
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		selected = isSelected;
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		boolean flag = true;
		
		// The row index given by JTable is used directly as the index into the library collection
		// for the active view.
		switch (((ItemTableModel)this.table.model).getSelection())
		{
			case VOICE_TABLE:
				if (AnLibrary.fireNodeChanged(this.table.library.getVoices().getVoice(row)))
				{
					setForeground(Color.blue);
					highlight = Color.yellow;
					return this;
				}
				flag = this.table.library.getVoices().getVoice(row).isUnsaved();
				break;
			case SEQUENCE_TABLE:
				if (AnLibrary.fireNodeChanged(this.table.library.getSequences().entryAt(row)))
				{
					setForeground(Color.blue);
					highlight = Color.yellow;
					return this;
				}
				flag = this.table.library.getSequences().entryAt(row).isUnsaved();
				break;
			case SONG_TABLE:
				flag = this.table.library.getTracks().getSong(row).isUnsaved();
				break;
			case FILE_TABLE:
				flag = this.table.library.getFileTable().getFile(row).isUnsaved();
				break;
			case AUTHOR_TABLE:
				if (AnLibrary.fireNodeChanged(this.table.library.getAuthorTable().getAuthor(row)))
				{
					setForeground(Color.blue);
					highlight = Color.yellow;
					return this;
				}
				flag = this.table.library.getAuthorTable().getAuthor(row).isUnsaved();
				break;
		}
		
		// Entries whose isUnsaved returns true get red text; all others get black.
		if (flag)
			setForeground(Color.red);
		else
			setForeground(Color.black);
				

		highlight = Color.yellow;
		
		return this;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		// The fill is drawn before the label paints itself, so the text stays on top of it.
		if (selected)
		{
			g.setColor(highlight);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		super.paintComponent(g);
	}
}
