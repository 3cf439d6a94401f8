/*
 * Renders list entries that hold an Integer rating as the matching icon, reusing one opaque label
 * for every cell and taking its colours from the list's selection state.
 */
package common;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class RatingCellRenderer2 extends JLabel implements ListCellRenderer {
  /**
   * Shared by all instances and loaded by the first constructor. It has six entries, so only the
   * values 0 to 5 have an icon to render.
   */
  private static ImageIcon[] ratingIcons = null;
  
  public RatingCellRenderer2() {
    setOpaque(true);
    if (ratingIcons == null) {
      loadRatingIcons();
    }
  }

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    int rating = (Integer)value;
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    setIcon(ratingIcons[rating]);
    return this;
  }
  
  private static void loadRatingIcons() {
    ratingIcons = new ImageIcon[6];
    for (int i = 0; i < ratingIcons.length; i++) {
      // For example, i = 3 loads images/Rating3.png from the system class path.
      URL resourceLocation = ClassLoader.getSystemResource("images/Rating"+i+".png");
      ratingIcons[i] = new ImageIcon(resourceLocation);
    }
  }
}
