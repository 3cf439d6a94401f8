/*
 * Renders voice and sequence table cells in blue when fireNodeChanged returns true for the row's
 * item, otherwise in black, and paints a highlight colour behind selected cells. The selection
 * state is remembered from the last getTableCellRendererComponent call so that paintComponent can
 * use it.
 */
package welveRio.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import common.tree.Settings;
import common.tree.TableType;

/**
 * The sequence cell renderer needs to query the object being rendered to update the
 * colour of the cell text.
 */
final class SequenceCellRenderer extends DefaultTableCellRenderer
{
	private boolean selected = false;
	private Color highlightColor;
	private ObjectTable table;

	public SequenceCellRenderer(ObjectTable table)
	{
		this.table = table;

		// With translucent selection, the table's selection colour is copied at half alpha (128 of
		// 255) and the label is made non-opaque so its own background does not cover the fill
		// drawn in paintComponent.
		if (Settings.translucentSelection)
		{
			Color c = table.getSelectionBackground();
			highlightColor = new Color(c.getRed(), c.getGreen(),
				c.getBlue(), 128);
			setOpaque(false);
		}
		else
		{
			setOpaque(true);
		}
	}

	@Override
	public final java.awt.Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		boolean copyAsInitVoice = false;

		selected = isSelected;
		super.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);

		// row indexes the sequence or voice collection directly, so table rows must follow
		// collection order; song tables skip the lookup and stay black.
		if (((ObjectTableModel)this.table.model).getSelection() == TableType.SEQUENCE_TABLE)
		{
			copyAsInitVoice = this.table.factory.fireNodeChanged(
				this.table.factory.getSequencesPart().getSequence(row));
		}
		else if (((ObjectTableModel)this.table.model).getSelection() == TableType.VOICE_TABLE)
		{
			copyAsInitVoice = this.table.factory.fireNodeChanged(
				this.table.factory.getVoices().getVoice(row));
		}

		if (copyAsInitVoice)
		{
			setForeground(Color.blue);
		}
		else
		{
			setForeground(Color.black);
		}

		highlightColor = Color.yellow;

		return this;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		if (selected)
		{
			g.setColor(highlightColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
