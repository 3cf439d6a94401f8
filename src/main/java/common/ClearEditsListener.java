/*
 * Menu action that discards every edit held by the owner's main controller, then refreshes the
 * menus so their enabled state matches the emptied history.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearEditsListener implements ActionListener {

  private BaseFrame owner;
  
  
  ClearEditsListener(final BaseFrame owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    this.owner.mainController.discardAllEdits();
    this.owner.refreshMenuState();
  }
}
