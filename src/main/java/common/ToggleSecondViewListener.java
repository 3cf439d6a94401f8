/*
 * Shows or hides the owner's tool bar to match the ticked state of the menu check box that fired
 * the event.
 */
package common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

final class ToggleSecondViewListener implements ItemListener {

  private BaseFrame owner;
  
  
  ToggleSecondViewListener(final BaseFrame owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void itemStateChanged(final ItemEvent e) {
    JCheckBoxMenuItem viewToolBar = (JCheckBoxMenuItem) e.getSource();
    this.owner.toolBar.setVisible(viewToolBar.isSelected());
  }
}
