package common.database;

import common.edit.AuthorChangeEdit;
import common.edit.CategoryChangeEdit;
import common.edit.ClickKind;
import common.edit.RatingChangeEdit;
import common.edit.ReferenceChangeEdit;
import common.edit.RenameEdit2;
import common.tree.ItemTableModel;

import javax.swing.undo.UndoableEditSupport;

/**
 * Base class for table models that support in-place editing and undo/redo operations.
 */
public abstract class EditableTable extends ItemTableModel {
    /**
     * Passed to every edit this model creates.
     */
    private LibraryDatabase manager;

    /**
     * Every instance registers itself with the database as a table listener before any subclass
     * constructor body runs.
     */
    public EditableTable(LibraryDatabase manager, UndoableEditSupport undoSupport) {
        super(manager, undoSupport);
        this.manager = manager;
        // Register this table with the database.
        manager.addTableListener(this);
    }

    public abstract int getIntColumn(); // Index of column showing an integer attribute.

    public abstract int getTypeColumn(); // Index of column showing a type attribute.
    public abstract int getValueColumn(); // Index of column showing a value attribute.
    public abstract int getLengthColumn(); // Index of column showing length attribute.
    public abstract int getNameColumn(); // Index of column showing name attribute.

    /**
     * Changes the sort key position of an item.
     */
    @Override
    protected final void changeIntValue(int rowIndex, int newSortKey) {
        DatabaseEntry entry = (DatabaseEntry)getItemAt(rowIndex);
        // No edit is built or posted when the value is unchanged, so the undo history gets no
        // empty steps.
        if (newSortKey != entry.getSortKey()) {
            // Both calls are made only for their effect on the entry; their results are discarded.
            // Every edit method here makes them before the edit is built.
            entry.getCategory();
            entry.loadRefs();
            CategoryChangeEdit sortKeyEdit = new CategoryChangeEdit(manager, entry, newSortKey);
            // The edit applies itself through redo and is then posted. postEdit only records it,
            // so without redo an undo step would exist while the entry stayed unchanged.
            sortKeyEdit.redo();
            undoSupport.postEdit(sortKeyEdit);
        }
    }

    /**
     * Changes the primary integer attribute of an item.
     */
    protected final void setIntFieldValue(int rowIndex, int newValue) {
        DatabaseEntry entry = (DatabaseEntry)getItemAt(rowIndex);
        if (newValue != entry.getRating()) {
            entry.getCategory();
            entry.loadRefs();
            RatingChangeEdit ratingEdit = new RatingChangeEdit(manager, entry, newValue);
            ratingEdit.redo();
            undoSupport.postEdit(ratingEdit);
        }
    }

    /**
     * Changes the primary string attribute of an item.
     */
    protected final void setStringFieldValue(int rowIndex, String newValue) {
        // A null newValue throws NullPointerException at the length check.
        DatabaseEntry entry = (DatabaseEntry)getItemAt(rowIndex);
        // Text longer than 50 characters keeps its first 50, so a 60-character value is cut to
        // characters 0 through 49. Clamping comes before the comparison, so input that matches the
        // current text in its first 50 characters posts no edit.
        if (newValue.length() > 50) // Clamp to the maximum length.
            newValue = newValue.substring(0, 50);
        if (!entry.getText().equals(newValue)) {
            entry.getCategory();
            entry.loadRefs();
            RenameEdit2 textEdit = new RenameEdit2(manager, entry, newValue);
            textEdit.redo();
            undoSupport.postEdit(textEdit);
        }
    }

    /**
     * Changes the text of an item.
     *
     * @param rowIndex Row of the item to be renamed.
     * @param newName New name string.
     */
    @Override
    protected final void renameItem(int rowIndex, String newName) {
        DatabaseEntry entry = (DatabaseEntry)getItemAt(rowIndex);
        if (newName.length() > 50) // Clamp to the maximum length.
            newName = newName.substring(0, 50);
        if (!entry.getText().equals(newName)) {
            entry.getCategory();
            entry.loadRefs();
            RenameEdit2 textEdit = new RenameEdit2(manager, entry, newName);
            textEdit.redo();
            undoSupport.postEdit(textEdit);
        }
    }

    /**
     * Changes the text description of an item.
     */
    protected final void setCommentValue(int rowIndex, String newValue) {
        DatabaseEntry entry = (DatabaseEntry)getItemAt(rowIndex);
        // Comments allow 100 characters, so a 130-character comment keeps its first 100.
        if (newValue.length() > 100) // Clamp to the maximum length.
            newValue = newValue.substring(0, 100);
        if (!entry.getComment().equals(newValue)) {
            entry.getCategory();
            entry.loadRefs();
            ClickKind clickKindEdit = new ClickKind(manager, entry, newValue);
            clickKindEdit.redo();
            undoSupport.postEdit(clickKindEdit);
        }
    }

    /**
     * Changes the author of an item.
     */
    protected final void setAuthorIdValue(int rowIndex, int newValue) {
        DatabaseEntry entry = (DatabaseEntry)getItemAt(rowIndex);
        if (newValue != entry.getAuthorId()) {
            entry.getCategory();
            entry.loadRefs();
            AuthorChangeEdit authorEdit = new AuthorChangeEdit(manager, entry, newValue);
            authorEdit.redo();
            undoSupport.postEdit(authorEdit);
        }
    }

    /**
     * Changes the status of the Referenced flag of an item.
     */
    protected final void setReferenced(DatabaseEntry entry, boolean newValue) {
        // Unlike the other setters, this has no unchanged-value check, so setting the current flag
        // value still posts an undo step.
        entry.getCategory();
        entry.loadRefs();
        ReferenceChangeEdit choiceEdit = new ReferenceChangeEdit(manager, entry, newValue);
        choiceEdit.redo();
        undoSupport.postEdit(choiceEdit);
    }
}
