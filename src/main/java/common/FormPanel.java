/*
 * Two-column GridBag form: each addRow puts a label in column 0, anchored to the top right, and a
 * component that stretches across the width in column 1, then moves to the next row.
 */
package common;

import common.ui.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class FormPanel extends BasePanel {

    /**
     * Index of the next free grid row, raised by one after each addRow.
     */
    private int row = 0;

    public FormPanel() {
        this.setLayout(new GridBagLayout());
        final GridBagConstraints glue = new GridBagConstraints();
        glue.gridx = 0;
        // An empty label at row 99 with weighty 1 takes all spare height and pushes the form rows
        // to the top; it stays below them only while fewer than 99 rows are added.
        glue.gridy = 99;
        glue.insets = new Insets(10, 0, 0, 0);
        glue.weighty = 1;
        glue.fill = GridBagConstraints.VERTICAL;
        this.add(new JLabel(), glue);
        this.setOpaque(false);
    }

    public final void addRow(final JLabel label, final JComponent component) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.insets = new Insets(10, 10, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.fill = GridBagConstraints.NONE;
        add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.insets = new Insets(10, 10, 0, 10);
        // Only the component column takes extra width, so labels keep their preferred size.
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(component, constraints);
        row++;
    }

    public final void addRow(final String labelText, final JComponent component) {
        addRow(new JLabel(labelText), component);
    }
}
