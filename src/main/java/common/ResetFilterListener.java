/*
 * Reset Filter button handler: it resets the filters on every column of the owning view's filter
 * header.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetFilterListener implements ActionListener {
	
    private FilteredView owner;

    ResetFilterListener(final FilteredView view) {     	
        owner = view;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.filterHeader.resetFilters();        
    }
}
