/*
 * OK handler for FilterConfigDialog. It clears cancelled, copies each ChoicePanel row's selected
 * value into the matching enabled flag, and then hides and disposes the modal dialog so show
 * returns with the new flags.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
  private FilterConfigDialog filterDialog = null;

  OkActionListener(FilterConfigDialog filterDialog) {
    this.filterDialog = filterDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    filterDialog.cancelled = false;
    filterDialog.ratingEnabled = filterDialog.ratingRow.selected;
    filterDialog.commentEnabled = filterDialog.commentRow.selected;
    filterDialog.authorEnabled = filterDialog.authorRow.selected;
    filterDialog.sourceEnabled = filterDialog.sourceRow.selected;
    filterDialog.dialog.setVisible(false);
    filterDialog.dialog.dispose();
  }
}
