/*
 * Shows or hides the owner's status bar to match the ticked state of the menu check box that fired
 * the event.
 */
package common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

final class ToggleFirstViewListener implements ItemListener {

  private BaseFrame owner;
  
  
  ToggleFirstViewListener(final BaseFrame owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void itemStateChanged(final ItemEvent e) {
    JCheckBoxMenuItem viewStatusBar = (JCheckBoxMenuItem) e.getSource();
    this.owner.statusBar.setVisible(viewStatusBar.isSelected());
  }
}
