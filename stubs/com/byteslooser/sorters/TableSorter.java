// Stand-in for the byteslooser sorter: a table model showing another model's rows sorted by the clicked header column.
package com.byteslooser.sorters;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class TableSorter extends AbstractTableModel implements TableModelListener {
	private final TableModel model;
	private int sortColumn = -1;
	private boolean ascending = true;
	private Integer[] viewToModel;

	public TableSorter(TableModel model, JTableHeader header) {
		this.model = model;
		model.addTableModelListener(this);
		sort();
		if (header != null)
			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int column = header.columnAtPoint(e.getPoint());
					if (column == -1 || e.getButton() != MouseEvent.BUTTON1)
						return;
					column = header.getColumnModel().getColumn(column).getModelIndex();
					setSorting(column, column != sortColumn || !ascending);
				}
			});
	}

	public void setSorting(int column, boolean ascending) {
		sortColumn = column;
		this.ascending = ascending;
		sort();
		fireTableDataChanged();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void sort() {
		int count = model.getRowCount();
		viewToModel = new Integer[count];
		for (int i = 0; i < count; i++)
			viewToModel[i] = i;
		if (sortColumn < 0 || sortColumn >= model.getColumnCount())
			return;
		Comparator<Integer> order = (a, b) -> {
			Object x = model.getValueAt(a, sortColumn), y = model.getValueAt(b, sortColumn);
			if (x == null || y == null)
				return (x == null ? 0 : 1) - (y == null ? 0 : 1);
			if (x instanceof Comparable && x.getClass() == y.getClass())
				return ((Comparable) x).compareTo(y);
			return x.toString().compareToIgnoreCase(y.toString());
		};
		Arrays.sort(viewToModel, ascending ? order : order.reversed());
	}

	/** @return the model row shown at the given sorted row, or -1. */
	public int modelIndex(int viewIndex) {
		return (viewIndex >= 0 && viewIndex < viewToModel.length) ? viewToModel[viewIndex] : -1;
	}

	/** @return the sorted row showing the given model row, or -1. */
	public int tableIndex(int modelIndex) {
		for (int i = 0; i < viewToModel.length; i++)
			if (viewToModel[i] == modelIndex)
				return i;
		return -1;
	}

	public void tableChanged(TableModelEvent e) {
		sort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else if (sortColumn == -1)
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() && e.getColumn() != sortColumn
				&& e.getColumn() != TableModelEvent.ALL_COLUMNS && tableIndex(e.getFirstRow()) != -1)
			fireTableChanged(new TableModelEvent(this, tableIndex(e.getFirstRow()), tableIndex(e.getFirstRow()), e.getColumn()));
		else
			fireTableDataChanged();
	}

	public int getRowCount() {
		return viewToModel.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(viewToModel[row], column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(viewToModel[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, viewToModel[row], column);
	}
}
