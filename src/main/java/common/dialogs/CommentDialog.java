/*
 * Shows a dialog with one text row for a comment, sized to the width of an 80-character line in
 * the current font and centred over the owner frame. The first pack makes the dialog displayable
 * so it can be measured, a preferred size is set, and a second pack applies it before positioning.
 * getComment returns whatever text the field holds.
 */
package common.dialogs;

import common.FormPanel;
import common.LimitedTextField;
import common.OkCancelDialog;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

public final class CommentDialog extends OkCancelDialog {
   private FormPanel panel = new FormPanel();
   private LimitedTextField commentField;
   
   private CommentDialog(JFrame owner, String title) {
      super(owner, title);
      panel.setBorder(BorderFactory.createEtchedBorder());
   }
   
   public CommentDialog(JFrame owner) {
      this(owner, "Set Comment");
      // 100 is the limit passed to LimitedTextField.
      commentField = new LimitedTextField(100);
      panel.addRow("Comment", commentField);
      setContentPane(panel);
      setResizable(false);
      pack();
      // set width based on characters
      final String teststring = "00000000000000000000000000000000000000000000000000000000000000000000000000000000";
      // The earlier pack() makes the dialog displayable, so getGraphics() can give font metrics;
      // the width is the pixel width of eighty '0' characters.
      int width = getGraphics().getFontMetrics().stringWidth(teststring);
      // The packed height is kept and only the width changes; the second pack() applies this
      // preferred size.
      this.setPreferredSize(new Dimension(width, (int) this.getSize().getHeight()));
      pack();
      Dimension ownerSize = owner.getSize();
      Dimension dialogSize = this.getSize();
      // Same centring as the other dialogs, with negative coordinates clamped to 0 below.
      this.setLocation(owner.getX() + ((ownerSize.width - dialogSize.width) / 2), owner.getY() + ((ownerSize.height - dialogSize.height) / 2));
      if (this.getX() < 0) {
         this.setLocation(0, this.getY());
      }
      if (this.getY() < 0) {
         this.setLocation(this.getX(), 0);
      }
   }
   
   public final String getComment() {
      // Returns the text as typed, which may be empty.
      return commentField.getText();
   }
}
