/*
 * Find Category dialog: a combo box of the given entries, centred over a rectangle in the same way
 * as the Find dialog. The chosen position is read back through getSelectedIndex.
 */
package common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * The dialog displayed by the <B>Find Category</B> menu item: choose one of the categories.
 */
final class SelectionDialog extends OkCancelDialog
{
    private JComboBox categoryBox;

    SelectionDialog(JFrame frame, Rectangle rectangle, int selectedIndex, Vector entries)
    {
        super(frame, "Find Category");
        categoryBox = new JComboBox(entries);
        // An out-of-range index, such as -1, leaves the combo box's own default selection in
        // place.
        if (selectedIndex >= 0 && selectedIndex < entries.size())
            categoryBox.setSelectedIndex(selectedIndex);
        FormPanel formPanel = new FormPanel();
        formPanel.setBorder(BorderFactory.createEtchedBorder());
        formPanel.addRow("Category", categoryBox);
        setContentPane(formPanel);
        setResizable(false);
        pack();
        Dimension size = getSize();
        // Only x is clamped at 0.
        setLocation(Math.max(0, (int)(rectangle.getX() + rectangle.width / 2 - size.width / 2)),
                    (int)(rectangle.getY() + rectangle.height / 2 - size.height / 2));
        BaseFrame.enableHelp(getRootPane(), "FindCategory");
    }

    final int getSelectedIndex()
    {
        // Returns -1 when nothing is selected, as with an empty entry list.
        return categoryBox.getSelectedIndex();
    }
}
