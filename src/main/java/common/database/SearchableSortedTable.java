package common.database;

import com.byteslooser.filters.artifacts.TableModelFilter;
import com.byteslooser.sorters.TableSorter;

import common.BaseFrame;
import common.ChildWindow;
import common.FilteredView;
import common.SearchManager;
import common.VoiceCategories;
import common.tree.ItemTable;
import common.midi.PortType;

import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.undo.UndoableEditSupport;

/**
 * Base class for a JTable that supports searching and sorting.
 */
public abstract class SearchableSortedTable extends ItemTable implements ListSelectionListener {
    /**
     * May be null; tableChanged then skips the status and filter updates.
     */
    public FilteredView filteredView; // Reference to the view for callback.
    private TableSorter sorter; // The sorter that sits between the model and table.

    /**
     * Creates database table to be embedded in a ChildWindow.
     */
    public SearchableSortedTable(EditableTable model, FilteredView view, UndoableEditSupport editSupport, FocusListener listener, ChildWindow parent) {
        super(model, editSupport, listener, parent);

        // The sorter wraps the superclass model. Row conversions below pass through both the
        // filter and the sorter.
        sorter = new TableSorter(this.model, getTableHeader());
        setModel(sorter);

        filteredView = view;

        // Listen for selection changes from the table.
        getSelectionModel().addListSelectionListener(this);
    }

    @Override
    protected final int toViewRow(int modelIndex) {
        // Model to view: the sorter maps the model index to its sorted index, then the filter maps
        // that to a visible row. toModelRow runs the same steps in reverse order.
        TableModelFilter filter = (TableModelFilter)getModel();
        return filter.convertModelIndexToRow(sorter.tableIndex(modelIndex));
    }

    @Override
    protected final int toModelRow(int viewIndex) {
        TableModelFilter filter = (TableModelFilter)getModel();
        return sorter.modelIndex(filter.convertRowIndexToModel(viewIndex));
    }

    protected abstract int getSearchColumn(); // Index of the column to use in searching.

    /**
     * @return False: Library rows are not cut.
     */
    @Override
    public final boolean canCut() {
        return false;
    }

    /**
     * Returns the model index of the currently selected row.
     */
    @Override
    public final int getSelectedRowIndex() {
        TableModelFilter filter = (TableModelFilter)getModel();
        return sorter.modelIndex(filter.convertRowIndexToModel(getSelectedRow()));
    }

    /**
     * Returns the model indices of the currently selected rows.
     */
    @Override
    public final int[] getSelectedRowIndices() {
        // The array is sized by the selected count and filled in selection order, so result[i] is
        // the model row of the i-th selected view row.
        int[] result = new int[getSelectedRowCount()];
        int[] selected = getSelectedRows();

        for (int i = 0; i < result.length; i++)
            result[i] = toModelRow(selected[i]);

        return result;
    }

    /**
     * @param start Row index to start searching after, or -1 to start at the top.
     * @return The index of the next row whose search column matches the search text, or -1.
     */
    private int findMatchingRow(int start) {
        int column = getSearchColumn();
        // -1 starts at row 0. Any other start begins one row below it, so the current row is not
        // matched again.
        int first = (start == -1) ? 0 : start + 1;
        // Rows are counted and read through getModel(), so the returned indices are table rows
        // that changeSelection takes unconverted.
        int count = getModel().getRowCount();

        for (int i = first; i < count; i++) {
            // The search column must hold String values.
            String name = (String)getModel().getValueAt(i, column);

            if (SearchManager.matchesWildcard(name))
                return i;
        }
        return -1;
    }

    /**
     * @param start Row index to start searching after, or -1 to start at the top.
     * @return The index of the next row whose first-column name has a selected index, or -1.
     */
    private int findMatchingNameRow(int start) {
        int first = (start == -1) ? 0 : start + 1;
        int count = getModel().getRowCount();

        for (int i = first; i < count; i++) {
            String name = (String)getModel().getValueAt(i, 0);
            // Only column 0 is read here, whatever getSearchColumn returns.
            int index = VoiceCategories.indexOf(name);

            if (SearchManager.isSelectedIndex(index))
                return i;
        }
        return -1;
    }

    /**
     * Selects the next row matching the search text, wrapping around to the top.
     */
    @Override
    public final boolean onWildcardChanged() {
        // The first pass starts below the selection, or at the top when nothing is selected. When
        // the selected row is the only match, the second pass selects it again.
        int i = findMatchingRow(getSelectedRow());
        if (i != -1) {
            changeSelection(i, 0, false, false);
            scrollToRow(i);
            return true;
        }

        // Wrap around to the start of the table.

        i = findMatchingRow(-1);
        if (i != -1) {
            changeSelection(i, 0, false, false);
            scrollToRow(i);
            return true;
        }

        // Shown only after both passes fail, that is, when no row matches.
        JOptionPane.showMessageDialog(getParent(), "The Search Item Was Not Found", BaseFrame.getAppTitle(), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Selects the next row whose name has a selected index, wrapping around to the top.
     */
    @Override
    public final boolean onRangeChanged() {
        int i = findMatchingNameRow(getSelectedRow());
        if (i != -1) {
            changeSelection(i, 0, false, false);
            scrollToRow(i);
            return true;
        }

        // Wrap around to the start of the table.

        i = findMatchingNameRow(-1);
        if (i != -1) {
            changeSelection(i, 0, false, false);
            scrollToRow(i);
            return true;
        }

        JOptionPane.showMessageDialog(getParent(), "The Search Item Was Not Found", BaseFrame.getAppTitle(), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    // Interface TableModelListener.
    // Process a table change or re-sort event from the model.
    @Override
    public void tableChanged(TableModelEvent evt) {
        // The superclass sees every event, including those the checks below return early on.
        super.tableChanged(evt);

        // Every model event is printed to standard output.
        System.out.println("** Table Changed " + evt.getFirstRow() + ", " + evt.getLastRow() + ", " + evt.getColumn() + ", " + evt.getType());

        // Ignore whole-table update events and tables without columns.

        if ((evt.getType() == TableModelEvent.UPDATE) && (evt.getColumn() == -1) && (evt.getFirstRow() == -1))
            return;

        if (getModel().getColumnCount() == 0)
            return;

        if (filteredView != null) {
            filteredView.updateStatus(model.getSelection().toString(), model.getRowCount());

            // Refresh the filters when a multi-row range changed.

            if ((evt.getLastRow() != Integer.MAX_VALUE) && (evt.getFirstRow() != evt.getLastRow()))
                filteredView.updateFilters();
        }
    }

    /**
     * View row of the last single selection. It starts at -1 so the first selection always counts.
     * Empty and multi-row selections leave it unchanged, so reselecting the same row after
     * clearing does not export again.
     */
    private int lastSelectedRow = -1;

    // Interface ListSelectionListener. Called when a new item is selected.
    // Repeated events for the same row are ignored.

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);

        // If we are exporting MIDI on selection, then dump selected record to MIDI Out.

        int selectedRowCount = getSelectedRowCount();
        if (selectedRowCount == 1) {
            int row = getSelectedRow();
            if (lastSelectedRow != row) {
                lastSelectedRow = row;

                if (filteredView.isAutoExportSelected())
                    activateItem(model.getItemAt(toModelRow(row)), PortType.PRIMARY);
            }
        }
    }
}
