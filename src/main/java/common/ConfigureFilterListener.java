/*
 * Opens a filter configuration dialog seeded with the view's four editor flags. Unless the user
 * cancels, it copies the dialog's four answers back into those flags and rebuilds the column
 * filter editors.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigureFilterListener implements ActionListener {
	
    private FilteredView owner;

    ConfigureFilterListener(final FilteredView view) {     	
        owner = view;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
    	final FilterConfigDialog dialog =
            new FilterConfigDialog(
                    owner.ratingsExact, owner.ratingsBasic, owner.dateBasic, owner.sizeBasic);
        
    	dialog.show(owner.frame);
        if (!dialog.isCancelled()) {        	
        	owner.ratingsBasic = dialog.isCommentEnabled();
        	owner.dateBasic = dialog.isAuthorEnabled();
        	owner.sizeBasic = dialog.isSourceEnabled();
        	owner.ratingsExact = dialog.isRatingEnabled();
        	
        	// The flags only take effect when the editors are rebuilt; without this call the
        	// header keeps its old editors until the next rebuild.
        	owner.applyFilterEditors();       	
        }
    }
}
