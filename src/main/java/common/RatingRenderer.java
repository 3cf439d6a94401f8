/*
 * Draws each entry of the rating choice list: "Unrated" for rating 0; otherwise ">=" or "=",
 * depending on the owner's ratingsExact flag, followed by the icon for that rating. Any choice
 * that is not a RatingChoice is shown as "Show All". The owner's flag is read on each call, so
 * labels follow later changes to it.
 */
package common;

import com.byteslooser.filters.gui.editors.ChoiceFilterEditor.IRenderer;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

final class RatingRenderer implements IRenderer {
	
	private ImageIcon[] icons;
	private FilteredView owner;

	public RatingRenderer(final FilteredView view) {
		owner = view;
		icons = null;
		loadIcons();
	}

	@Override
	public final Component getChoiceComponent(final Object choice, final boolean isSelected,
        final boolean isFocused) {
		if (choice instanceof RatingChoice) {
			final RatingChoice rChoice = (RatingChoice) choice;
			JLabel label;
			
			if (rChoice.getRating() == 0) {
				label = new JLabel("Unrated", SwingConstants.LEFT);
			} else {
				String ratingSymbol;
				if (owner.ratingsExact == false) {
					ratingSymbol = ">=";
				} else {
					ratingSymbol = "=";
				}
				// The rating indexes the icon array directly, so only ratings 0 to 5 are valid
				// here.
				label = new JLabel(ratingSymbol, icons[rChoice.getRating()], SwingConstants.LEFT);
				// Puts the text before the icon, so a rating-3 choice reads ">=" followed by the
				// rating-3 icon.
				label.setHorizontalTextPosition(SwingConstants.LEFT);
			}
			return label;
		}
		return new JLabel("Show All", SwingConstants.LEFT);
	}

	/**
	 * Loads Rating0.png to Rating5.png through the system class loader, so an icon's array index
	 * equals its rating; it is called once, from the constructor.
	 */
	private void loadIcons() {
		icons = new ImageIcon[6];
		for (int i=0; i<icons.length; i++) {
			final URL url = ClassLoader.getSystemResource("images/Rating" + i + ".png");
			icons[i] = new ImageIcon(url);
		}
	}
}
