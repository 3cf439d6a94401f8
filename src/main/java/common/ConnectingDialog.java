/*
 * Small non-modal window with an indeterminate progress bar and a message, centred over its owning
 * frame. The constructor makes it visible at once, and setMessage changes the text and re-centres
 * it.
 */
package common;

public final class ConnectingDialog extends javax.swing.JDialog {
  private javax.swing.JPanel panel;
  private javax.swing.JProgressBar progressBar;
  private javax.swing.JLabel messageLabel;
  private BaseFrame owner;

  public ConnectingDialog(BaseFrame owner, String music) {
    super(owner, "Connecting to Library");
    this.owner = owner;
    panel = new javax.swing.JPanel();
    progressBar = new javax.swing.JProgressBar();
    messageLabel = new javax.swing.JLabel(music);
    progressBar.setIndeterminate(true);
    add(panel);
    panel.add(messageLabel, java.awt.BorderLayout.NORTH);
    panel.add(progressBar, java.awt.BorderLayout.SOUTH);
    repositionDialog();
    setVisible(true);
  }
  
  public final void setMessage(String newMessage) {
    messageLabel.setText(newMessage);
    setLocation(owner.getX() + (owner.getWidth() - getWidth()) / 2, owner.getY() + (owner.getHeight() - getHeight()) / 2);
    repositionDialog();
  }

  /**
   * pack() must run first so getWidth and getHeight reflect the new content. For example, an owner
   * at x 100 and 800 wide with a 200-wide dialog gives x = 100 + 300 = 400.
   */
  private void repositionDialog() {
    this.pack();
    this.setLocation(owner.getX() + (owner.getWidth() - this.getWidth()) / 2, owner.getY() + (owner.getHeight() - this.getHeight()) / 2);
  }
}
