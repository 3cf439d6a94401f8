/*
 * Keeps the filter header's enabled state in step with the Enable Filter check box: each click
 * enables the header exactly when the box is selected.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableFilterListener implements ActionListener {
	
    private FilteredView owner;

    EnableFilterListener(final FilteredView view) {     	
        owner = view;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.filterHeader.setEnabled(owner.enableCheckBox.isSelected());
    }
}
