/*
 * Dialog that lists the steps for activating offline: a generated request file, the web form to
 * paste it into, and where to place the returned file. When the desktop can open a browser, the
 * link label becomes a clickable anchor handled by LinkClickListener; otherwise it stays plain
 * text.
 */
package common;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ManualActivationDialog extends OkCancelDialog {

  private FormPanel steps = new FormPanel();
  private JLabel link = new JLabel("http://online.license4j.com/d/manualactivation");


  public ManualActivationDialog(final Frame owner, final String title) {
    super(owner, "Manual Activation of " + title, false);

    // True only when Desktop is supported and also offers the BROWSE action.
    boolean supportSystemBrowser;
    {
      boolean desktopSupport = false;
      if (!java.awt.Desktop.isDesktopSupported()) {
        supportSystemBrowser = false;
      }
      else {
        java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
        if (desktop.isSupported(java.awt.Desktop.Action.BROWSE)) {
          desktopSupport = true;
        }
        supportSystemBrowser = desktopSupport;
      }
    }
    if (supportSystemBrowser) {
      final JLabel linkAsLabel = link;
      MouseListener l = new LinkClickListener();

      String text = linkAsLabel.getText(); // assuming there is no html already
      // Uses the same string for both href and shown text, which is the format extractUrl parses.
      text = "<html>".concat("<a href=\"").concat(text).concat("\">").concat(text).concat("</a>").concat("</html>");
      linkAsLabel.setText(text);
      linkAsLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
      linkAsLabel.addMouseListener(l);

    }

    steps.addRow("", new JLabel("A file called \"Manual Activation Code.txt\" has been created in the following directory:"));
    steps.addRow("", new JLabel(AppOptions.getActivationDirectory()));
    steps.addRow("", new JLabel());
    steps.addRow("", new JLabel("Copy this file and open on a computer with an internet connection."));
    steps.addRow("", new JLabel("Copy and paste the contents of this file into the text box on the following link."));
    steps.addRow("", link);
    steps.addRow("", new JLabel());
    steps.addRow("", new JLabel("Press SUBMIT. "));
    steps.addRow("", new JLabel());
    steps.addRow("", new JLabel("A file save dialog will appear. Save the file to disk, and copy it onto the computer that you are activating " + title + " on."));
    steps.addRow("", new JLabel("Copy the file to the " + AppOptions.getActivationDirectory() + " Directory."));
    steps.addRow("", new JLabel());
    steps.addRow("", new JLabel("You can now press the OK button in this Dialog and " + title + " should now be activated."));

    JPanel main = new JPanel();
    main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
    main.add(steps);

    setContentPane(main);
    main.setOpaque(false);
    setResizable(false);
    pack();
    Dimension dlgSize = getSize();
    // Centers on the owner's on-screen position, which needs the owner to be showing; only a
    // negative x is clamped.
    setLocation((int) (owner.getLocationOnScreen().getX() + (owner.getWidth() / 2) - (dlgSize.width / 2)),
        (int) (owner.getLocationOnScreen().getY() + (owner.getHeight() / 2) - (dlgSize.height / 2))
    );
    if (getX() < 0) {
      setLocation(0, getY());
    }

  }

  /**
   * Returns the text between the href's opening quote and the first quote-bracket pair; 9 is the
   * length of the a href prefix. For html wrapping abc, the prefix starts at 6, so linkStart is
   * 15, the closing pair sits at 18, and substring(15, 18) gives abc.
   */
  static String extractUrl(String text) {
    final int linkStart = text.indexOf("<a href=\"") + 9;
    final int linkEnd = text.indexOf("\">");
    return text.substring(linkStart, linkEnd);
  }
}
