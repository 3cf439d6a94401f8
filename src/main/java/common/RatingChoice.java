/*
 * One rating entry in the rating column's choice filter; matches decides whether a cell value
 * passes, and getRating lets the renderer pick the icon.
 */
package common;

import com.byteslooser.filters.gui.editors.ChoiceFilterEditor.IChoice;

final class RatingChoice implements IChoice {

	private int rating;
	private FilteredView owner;
	
    public RatingChoice(final FilteredView view, final int r) {
		owner = view;
		rating = r;
	}

	@Override
	public final boolean matches(final Object value) {
    	// Rating 0 always needs an exact match. Other ratings follow the owner's ratingsExact
    	// flag: for rating 3, a value of 4 passes when the flag is false (4 >= 3) but not when it
    	// is true. The value must be an Integer, or the cast throws.
    	if (rating == 0) { // "Unrated"
    		if (((Integer)value).intValue() == rating) {
    			return true;
    		}
    	} else {
    		if (owner.ratingsExact == false) {
        		if (((Integer)value).intValue() >= rating) {
        			return true;
        		}		
    		} else {
    			if (((Integer)value).intValue() == rating) {
        			return true;
        		}
    		}
    	}
    	return false;
    }

	public final int getRating() {
		return rating;
	}
}
