/*
 * Table cell editor for patch file paths that reuses one path field from the dialog for every
 * cell. stopCellEditing clears a path the validator rejects, then the base class notifies
 * listeners, including this editor, whose editingStopped warns when a path names no existing file.
 */
package common;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public final class PatchFileCellEditor extends AbstractCellEditor implements CellEditorListener, TableCellEditor {

    private FileChooserBase pathField;
    private PathValidator validator;
    
    private MasterPatchListDialog dialog;
    
    public PatchFileCellEditor(MasterPatchListDialog p_dialog, PathValidator validator) {
        super();

        this.dialog = p_dialog;
        this.validator = validator;

        // Made once here, so every edited cell shares this component and its state.
        this.pathField = dialog.createEditor(validator);

        addCellEditorListener(this);
    }

    @Override
    public final void editingCanceled(final ChangeEvent e) {
    }

    @Override
    public final void editingStopped(final ChangeEvent e) {
        // An empty path, including one just cleared as invalid, ends the check with no message.
        if (this.pathField.getPath().equals("")) {
            return;
        }

        File file = new File(this.pathField.getPath());
        if (!this.validator.isValidPath(pathField.getPath())) {
            this.pathField.setPath("");
        }

        // Shows an error dialog over the table when no such file exists; editing has still ended.
        if (!file.exists()) {
            JOptionPane.showMessageDialog(this.dialog.table, "File \"" + this.pathField.getPath() + "\" does not exist", this.dialog.title, JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public final boolean stopCellEditing() {
        // check the path before the table takes it: a refused path is not stored
        if (!this.pathField.getPath().equals("") && !this.validator.isValidPath(this.pathField.getPath())) {
            this.pathField.setPath("");
        }
        return super.stopCellEditing();
    }

    @Override
    public final Object getCellEditorValue() {
        // JTable stores this string into the model when editing stops.
        return this.pathField.getPath();
    }

    @Override
    public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        // Loads the cell's current value as text, so the value must not be null.
        this.pathField.setPath(value.toString());
        return this.pathField;
    }

}
