// Stand-in for the byteslooser TableFilter library: a row of filter editors, one per table column, over a filtering table model.
package com.byteslooser.filters.gui;

import com.byteslooser.filters.artifacts.TableModelFilter;
import com.byteslooser.filters.gui.editors.TableChoiceFilterEditor;
import com.byteslooser.filters.gui.editors.TextFilterEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableFilterHeader extends JPanel {
	public enum EditorMode { BASIC, CHOICE }

	private final Map<Integer, ITableFilterEditor> editors = new HashMap<Integer, ITableFilterEditor>();
	private final Map<JComponent, Color[]> defaultColors = new HashMap<JComponent, Color[]>();
	private JTable table;
	private TableModelFilter filter;
	private EditorMode mode = EditorMode.BASIC;
	private Color filterBackground, filterForeground, errorBackground, errorForeground;
	private boolean updating;

	public TableFilterHeader() {
		super(null);
	}

	public void setFilterBackground(Color color) {
		filterBackground = color;
	}

	public void setFilterForeground(Color color) {
		filterForeground = color;
	}

	public void setErrorBackground(Color color) {
		errorBackground = color;
	}

	public void setErrorForeground(Color color) {
		errorForeground = color;
	}

	public void setMode(EditorMode mode) {
		this.mode = mode;
	}

	/** Puts a filtering model between the table and its present model, and one editor over each column. */
	public void setTable(JTable table) {
		this.table = table;
		boolean autoCreate = table.getAutoCreateColumnsFromModel();
		table.setAutoCreateColumnsFromModel(false);
		filter = new TableModelFilter(table.getModel());
		table.setModel(filter);
		table.setAutoCreateColumnsFromModel(autoCreate);
		filter.addTableModelListener(e -> {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
				editors.clear();	// new columns: new editors in the header's mode
		});
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) {
				syncEditors();
			}

			public void columnRemoved(TableColumnModelEvent e) {
				syncEditors();
			}

			public void columnMoved(TableColumnModelEvent e) {
				if (e.getFromIndex() != e.getToIndex())
					syncEditors();
			}

			public void columnMarginChanged(ChangeEvent e) {
				revalidate();
			}

			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		});
		syncEditors();
	}

	public TableModelFilter getTableFilter() {
		return filter;
	}

	public void setBasicFilterEditor(int column) {
		setEditor(column, new TextFilterEditor(this::updateFilter));
	}

	public void setChoiceFilterEditor(int column) {
		setEditor(column, new TableChoiceFilterEditor(this::updateFilter, filter.getSource(), column));
	}

	public ITableFilterEditor getFilterEditor(int column) {
		if (!editors.containsKey(column))
			editors.put(column, prepare((mode == EditorMode.CHOICE) ? new TableChoiceFilterEditor(this::updateFilter, filter.getSource(), column)
					: new TextFilterEditor(this::updateFilter)));
		return editors.get(column);
	}

	private void setEditor(int column, ITableFilterEditor editor) {
		editors.put(column, prepare(editor));
		syncEditors();
		updateFilter();
	}

	private ITableFilterEditor prepare(ITableFilterEditor editor) {
		JComponent component = editor.getComponent();
		component.setFont(getFont());
		component.setEnabled(isEnabled());
		defaultColors.put(component, new Color[] { component.getBackground(), component.getForeground() });
		return editor;
	}

	private void syncEditors() {
		if (table == null)
			return;
		removeAll();
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++)
			add(getFilterEditor(columns.getColumn(i).getModelIndex()).getComponent());
		revalidate();
		repaint();
	}

	/** Re-reads every editor, re-applies the filters and shows which columns filter. */
	public void updateFilter() {
		if (filter == null || updating)
			return;
		updating = true;
		try {
			for (Map.Entry<Integer, ITableFilterEditor> entry : editors.entrySet()) {
				ITableFilterEditor editor = entry.getValue();
				if (editor instanceof TableChoiceFilterEditor)
					((TableChoiceFilterEditor)editor).refreshChoices();
				Predicate<Object> test = null;
				boolean error = false;
				try {
					test = editor.getFilter();
				} catch (IllegalArgumentException e) {
					error = true;
				}
				filter.setColumnFilter(entry.getKey(), test);
				Color[] colors = error ? new Color[] { errorBackground, errorForeground }
						: (test != null) ? new Color[] { filterBackground, filterForeground } : defaultColors.get(editor.getComponent());
				editor.getComponent().setBackground(colors[0]);
				editor.getComponent().setForeground(colors[1]);
			}
			filter.filter();
		} finally {
			updating = false;
		}
	}

	public void resetFilters() {
		updating = true;
		for (ITableFilterEditor editor : editors.values())
			editor.resetFilter();
		updating = false;
		updateFilter();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (ITableFilterEditor editor : editors.values())
			editor.getComponent().setEnabled(enabled);
		if (filter != null)
			filter.setEnabled(enabled);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (editors != null)
			for (ITableFilterEditor editor : editors.values())
				editor.getComponent().setFont(font);
		revalidate();
	}

	@Override
	public void doLayout() {
		if (table == null)
			return;
		TableColumnModel columns = table.getColumnModel();
		int x = 0;
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			ITableFilterEditor editor = editors.get(column.getModelIndex());
			if (editor != null)
				editor.getComponent().setBounds(x, 0, column.getWidth(), getHeight());
			x += column.getWidth();
		}
	}

	@Override
	public Dimension getPreferredSize() {
		int height = 0;
		for (ITableFilterEditor editor : editors.values())
			height = Math.max(height, editor.getComponent().getPreferredSize().height);
		return new Dimension((table == null) ? 0 : table.getColumnModel().getTotalColumnWidth(), height);
	}
}
