// Stand-in for the byteslooser TableFilter library: a table model showing the rows of another model that pass the column filters.
package com.byteslooser.filters.artifacts;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableModelFilter extends AbstractTableModel implements TableModelListener {
	private final TableModel source;
	private final Map<Integer, Predicate<Object>> filters = new HashMap<Integer, Predicate<Object>>();
	private boolean enabled = true;
	private int[] rows = new int[0];

	public TableModelFilter(TableModel source) {
		this.source = source;
		source.addTableModelListener(this);
		rows = computeRows();
	}

	public TableModel getSource() {
		return source;
	}

	public TableModelFilter getRowFilter() {
		return this;
	}

	public void setColumnFilter(int column, Predicate<Object> filter) {
		if (filter == null)
			filters.remove(column);
		else
			filters.put(column, filter);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		filter();
	}

	/** Re-applies the column filters and tells the table. */
	public void filter() {
		rows = computeRows();
		fireTableDataChanged();
	}

	private boolean isFiltering() {
		return enabled && !filters.isEmpty();
	}

	private int[] computeRows() {
		int count = source.getRowCount();
		int[] result = new int[count];
		int n = 0;
		for (int row = 0; row < count; row++) {
			boolean pass = true;
			if (isFiltering())
				for (Map.Entry<Integer, Predicate<Object>> e : filters.entrySet())
					if (e.getKey() >= 0 && e.getKey() < source.getColumnCount() && !e.getValue().test(source.getValueAt(row, e.getKey()))) {
						pass = false;
						break;
					}
			if (pass)
				result[n++] = row;
		}
		return Arrays.copyOf(result, n);
	}

	/** @return the source row shown at the given row of this model, or -1. */
	public int convertRowIndexToModel(int row) {
		return (row >= 0 && row < rows.length) ? rows[row] : -1;
	}

	/** @return the row of this model showing the given source row, or -1 when it is filtered out. */
	public int convertModelIndexToRow(int sourceRow) {
		for (int i = 0; i < rows.length; i++)
			if (rows[i] == sourceRow)
				return i;
		return -1;
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			filters.clear();
		int[] old = rows;
		rows = computeRows();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else if (!isFiltering())
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() && Arrays.equals(old, rows)
				&& convertModelIndexToRow(e.getFirstRow()) != -1)
			fireTableChanged(new TableModelEvent(this, convertModelIndexToRow(e.getFirstRow()), convertModelIndexToRow(e.getFirstRow()), e.getColumn()));
		else
			fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return source.getColumnCount();
	}

	public String getColumnName(int column) {
		return source.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return source.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return source.getValueAt(rows[row], column);
	}

	public boolean isCellEditable(int row, int column) {
		return source.isCellEditable(rows[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		source.setValueAt(value, rows[row], column);
	}
}
