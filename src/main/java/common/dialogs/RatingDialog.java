/*
 * Shows a dialog with a combo box of ratings 0 to 5, drawn by RatingCellRenderer2 and centred over
 * the owner frame. Because the items are added in ascending order, the selected index equals the
 * rating, which getSelectedRating returns.
 */
package common.dialogs;

import common.FormPanel;
import common.OkCancelDialog;
import common.RatingCellRenderer2;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public final class RatingDialog extends OkCancelDialog {
   private FormPanel panel = new FormPanel();
   private JComboBox ratingBox;
   
   private RatingDialog(JFrame owner, String title) {
      super(owner, title);
      panel.setBorder(BorderFactory.createEtchedBorder());
   }
   
   public RatingDialog(JFrame owner) {
      this(owner, "Set Rating");
      ratingBox = new JComboBox();
      // This runs while the box is still empty; the first addItem below selects item 0 anyway.
      ratingBox.setSelectedItem(0);
      // Adds the Integers 0 to 5, so index and value stay equal.
      for (int c = 0; c < 6; c++) {
         ratingBox.addItem(c);
      }
      ratingBox.setRenderer(new RatingCellRenderer2());
      panel.addRow("Ratings", ratingBox);
      setContentPane(panel);
      setResizable(false);
      pack();
      Dimension ownerSize = owner.getSize();
      Dimension dialogSize = this.getSize();
      // Centres on the owner; the checks below keep x and y from going negative.
      this.setLocation(owner.getX() + ((ownerSize.width - dialogSize.width) / 2), owner.getY() + ((ownerSize.height - dialogSize.height) / 2));
      if (this.getX() < 0) {
         this.setLocation(0, this.getY());
      }
      if (this.getY() < 0) {
         this.setLocation(this.getX(), 0);
      }
   }

   public final int getSelectedRating() {
      // Returns the rating itself, because item c sits at index c.
      return ratingBox.getSelectedIndex();
   }
}
