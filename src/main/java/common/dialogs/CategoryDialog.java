/*
 * Shows a dialog holding a single combo box of category names, centred over the owner frame, and
 * hands back the chosen position. The public constructor chains through the array constructor into
 * the title constructor, so the panel border is set before the row is added, packed and
 * positioned. Callers read the result through getSelectedCategory.
 */
package common.dialogs;

import common.FormPanel;
import common.OkCancelDialog;
import common.VoiceCategories;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public final class CategoryDialog extends OkCancelDialog {
   private FormPanel panel = new FormPanel();
   private JComboBox categoryBox;
   
   private CategoryDialog(JFrame owner, String title) {
      super(owner, title);
      panel.setBorder(BorderFactory.createEtchedBorder());
   }
   
   public CategoryDialog(JFrame owner) {
      this(owner, VoiceCategories.getNames());
   }
      
   private CategoryDialog(JFrame owner, String[] categories) {
      this(owner, "Set Category");
      categoryBox = new JComboBox(categories);
      // If no name equals "--", this call leaves the non-editable box on its first entry.
      categoryBox.setSelectedItem("--");
      panel.addRow("Categories", categoryBox);
      setContentPane(panel);
      setResizable(false);
      pack();
      Dimension ownerSize = owner.getSize();
      Dimension dialogSize = this.getSize();
      // Centres on the owner, e.g. owner x=100, width 800 and dialog width 200 give x = 100 + 300
      // = 400; the checks below pull a negative x or y back to 0 when the dialog is larger than
      // its owner.
      this.setLocation(owner.getX() + ((ownerSize.width - dialogSize.width) / 2), owner.getY() + ((ownerSize.height - dialogSize.height) / 2));
      if (this.getX() < 0) {
         this.setLocation(0, this.getY());
      }
      if (this.getY() < 0) {
         this.setLocation(this.getX(), 0);
      }
   }
   
   public final int getSelectedCategory() {
      // The index follows the order of VoiceCategories.getNames(), and is -1 when nothing is
      // selected.
      return categoryBox.getSelectedIndex();
   }
}
