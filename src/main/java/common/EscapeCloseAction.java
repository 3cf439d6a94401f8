/*
 * Escape-key action bound in FilterConfigDialog.show; it does the same as Cancel: it sets
 * cancelled, then hides and disposes the dialog.
 */
package common;

final class EscapeCloseAction extends javax.swing.AbstractAction {
	private FilterConfigDialog dialog = null;
  
  EscapeCloseAction(FilterConfigDialog dialog) {
    super();
    this.dialog = dialog;
  }

	public final void actionPerformed(java.awt.event.ActionEvent event) {
    dialog.cancelled = true;
    dialog.dialog.setVisible(false);
    dialog.dialog.dispose();
  }
}
