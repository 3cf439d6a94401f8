/*
 * Modal dialog for choosing which of four filters (rating, comment, author, source file) are
 * enabled. The constructor seeds the four flags. show builds one ChoicePanel row per flag and
 * blocks while the dialog is open. OkActionListener copies each row's selection back into the
 * flags, while Cancel or Escape set cancelled and leave the flags as they were. The getters report
 * the outcome once show returns.
 */
package common;

import common.ui.BasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class FilterConfigDialog {
  boolean commentEnabled;
  boolean authorEnabled;
  boolean sourceEnabled;
  boolean ratingEnabled;
  /**
   * Written as false by OkActionListener and as true by CancelActionListener and
   * EscapeCloseAction.
   */
  boolean cancelled;
  private ChildWindow parentWindow = null;
  /**
   * Package-private, like the row fields, so the listeners can read the row selections and close
   * this window.
   */
  JDialog dialog = null;
  ChoicePanel ratingRow = null;
  ChoicePanel commentRow = null;
  ChoicePanel authorRow = null;
  ChoicePanel sourceRow = null;
  
  
  public FilterConfigDialog(boolean rating, boolean comment, boolean author, boolean source) {
    ratingEnabled = rating;
    commentEnabled = comment;
    authorEnabled = author;
    sourceEnabled = source;
  }
  
  public final boolean isCommentEnabled() {
    return commentEnabled;
  }
  
  public final boolean isAuthorEnabled() {
    return authorEnabled;
  }
  
  public final boolean isSourceEnabled() {
    return sourceEnabled;
  }
  
  public final boolean isRatingEnabled() {
    return ratingEnabled;
  }
  
  public final boolean isCancelled() {
    return cancelled;
  }
  
  public final void show(ChildWindow parentPassedIn) {
    parentWindow = parentPassedIn;
    // The rows are rebuilt on every show call and each is given the current flag, so a second show
    // starts from the last confirmed choices.
    ratingRow = new ChoicePanel("Rating", 			"Match When Equal",   "Match when Greater Than Or Equal To", ratingEnabled);
    commentRow = new ChoicePanel("Comment", 		"Regular Expression", "Match Value", commentEnabled);
    authorRow = new ChoicePanel("Author", 			"Regular Expression", "Match Value", authorEnabled);
    sourceRow = new ChoicePanel("Source File", "Regular Expression", "Match Value", sourceEnabled);
    
    JPanel filterConfigPanel = new JPanel();
    filterConfigPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    filterConfigPanel.add(ratingRow);
    filterConfigPanel.add(commentRow);
    filterConfigPanel.add(authorRow);
    filterConfigPanel.add(sourceRow);


    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new CancelActionListener(this));

    JButton okButton = new JButton("OK");
    // Caps OK at Cancel's preferred size so that OK does not grow beyond Cancel in the vertical
    // BoxLayout column.
    okButton.setMaximumSize( cancelButton.getPreferredSize());
    okButton.addActionListener(new OkActionListener(this));

    JPanel cancelOk = new JPanel();
    cancelOk.setLayout(new BoxLayout(cancelOk, BoxLayout.Y_AXIS));
    cancelOk.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    cancelOk.add(Box.createVerticalStrut(10));
    cancelOk.add(okButton);
    cancelOk.add(Box.createVerticalStrut(10));
    cancelOk.add(cancelButton);
    cancelOk.add(Box.createVerticalStrut(10));
    cancelOk.add(Box.createVerticalGlue());

    // Transparent panels let the content pane set below show behind the rows and buttons.
    filterConfigPanel.setOpaque(false);
    ratingRow.setOpaque(false);
    commentRow.setOpaque(false);
    authorRow.setOpaque(false);
    sourceRow.setOpaque(false);
    cancelOk.setOpaque(false);

    // The dialog is modal, so setVisible(true) at the end of this method blocks until a handler
    // hides it.
    dialog = new JDialog(parentWindow.getMainWindow(), BaseFrame.getAppTitle() + " Configure Filters", true);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    BasePanel mainPanel = new BasePanel();
    mainPanel.setLayout(new BorderLayout(10, 10));
    dialog.setContentPane(mainPanel);

    dialog.getContentPane().add(filterConfigPanel, BorderLayout.CENTER);
    dialog.getContentPane().add(cancelOk, BorderLayout.EAST);
    dialog.pack();
    dialog.setResizable(false);
    // Centres the dialog on the parent. For example, a parent at x 50 and 600 wide with a 300-wide
    // dialog gives x = 50 + 150 = 200; y is worked out the same way.
    Dimension parentSize = parentWindow.getSize();
    Dimension dialogSize = dialog.getSize();
    dialog.setLocation(parentWindow.getX() + ((parentSize.width - dialogSize.width) / 2), parentWindow.getY() + ((parentSize.height - dialogSize.height) / 2));
    BaseFrame.enableHelp(dialog.getRootPane(), "FileNew");
    // Escape is mapped while the dialog window has focus and runs EscapeCloseAction, which behaves
    // like Cancel.
    KeyStroke escape = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
    dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    dialog.getRootPane().getActionMap().put("ESCAPE", new EscapeCloseAction(this));
    dialog.setVisible(true);
  }
}
