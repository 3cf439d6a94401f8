/*
 * OK/Cancel dialog with one editable combo box loaded with the given names, so the user can pick a
 * known author or type a new one. Callers check wasCancelled, then read getSelectedName.
 */
package common;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Asks for an author: one of the known names, or a new name typed in.
 */
public final class ItemChooserDialog extends OkCancelDialog
{
    private JComboBox nameBox;

    public ItemChooserDialog(JFrame parent, Vector names)
    {
        super(parent, "Select Author");
        nameBox = new JComboBox(names);
        nameBox.setEditable(true);
        FormPanel formPanel = new FormPanel();
        formPanel.setBorder(BorderFactory.createEtchedBorder());
        formPanel.addRow("Author", nameBox);
        setContentPane(formPanel);
        setResizable(false);
        pack();
        setLocationRelativeTo(parent);
    }

    public final boolean wasCancelled()
    {
        return isCancelled();
    }

    public final String getSelectedName()
    {
        // Reads the editor rather than the list selection, so typed text that is not in the list
        // is returned. A null item becomes "" and surrounding spaces are dropped.
        Object item = nameBox.getEditor().getItem();
        return (item == null) ? "" : item.toString().trim();
    }
}
