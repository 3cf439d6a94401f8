/*
 * Listener whose action does nothing; the owner it stores is never read.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {

  private BaseFrame owner;
  
  
  NoOpActionListener(final BaseFrame owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    
  }
}
