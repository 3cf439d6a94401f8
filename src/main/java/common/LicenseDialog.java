/*
 * Modal dialog that shows the bundled license page in a read-only, vertically scrolling HTML pane
 * with a Close button below it. It overrides the content-pane pair so callers work on an inner
 * slot: setContentPane adds the given container at the center of the real content pane, and
 * getContentPane returns that inner container. Close, Escape and the window's close box all
 * dispose it.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import common.ui.BasePanel;

public final class LicenseDialog extends JDialog {

  private Window owner = null;
  private JEditorPane editorPane = null;
  private JScrollPane scrollPane;
  /**
   * The inner container placed at the center of the main panel; null until setContentPane first
   * runs.
   */
  private Container contentPane;
  
  public LicenseDialog() {
    super();
    initComponents();
  }
  
  public LicenseDialog(final Frame owner, final String title) {
    super(owner, title);
    this.owner = owner;
    initComponents();
  }
  
  @Override
  public final Container getContentPane() {
    return contentPane;
  }

  private void initComponents() {
  
    setModal(true);
    // Closing through the window frame is handled by the WindowCloseAdapter registered below.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    JPanel main = new BasePanel();
    main.setLayout(new BorderLayout(10,10));
    main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    CloseAction close = new CloseAction(this, "Close");
    
    JPanel buttons = new JPanel();
    buttons.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    buttons.setOpaque(false);
    JButton closeButton = new JButton(close);
    buttons.add(closeButton);
    main.add(buttons, BorderLayout.SOUTH);
    
    editorPane = new JEditorPane();
    editorPane.setEditable(false);
    editorPane.setPreferredSize(new  Dimension(600, 400) );
    
    scrollPane = new JScrollPane(editorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    
    // Loaded from the class path; if the page cannot be read, a short HTML notice is shown
    // instead.
    URL helpURL = ClassLoader.getSystemResource("help/license.html");

    try {
      editorPane.setPage(helpURL);
    }
    catch (IOException e) {
      editorPane.setContentType("text/html");
      editorPane.setText("<html>Page not found.</html>");
    }
    
    // Must come before setContentPane(scrollPane), because the override adds its argument to
    // whatever super.getContentPane returns.
    super.setContentPane(main);
    
    setContentPane(scrollPane);
    
    addWindowListener(new WindowCloseAdapter(this));
    
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", close);
    
    pack();
    
    // Only the owner constructor sets owner, so the no-arg dialog keeps its packed size and place.
    // Otherwise it takes half the owner's width and is centered: an owner at x 100 and 800 wide
    // gives width 400 and x = 100 + (800 - 400) / 2 = 300; a negative x is pulled back to 0.
    if (owner != null) {
      setSize(owner.getWidth() / 2, getHeight());
      Dimension dialogSize = getSize();
      setLocation(owner.getX() + (owner.getWidth() - dialogSize.width) / 2, owner.getY() + (owner.getHeight() - dialogSize.height) / 2);
      if (getX() < 0) {
        setLocation(0, getY());
      }
    }
    
    BaseFrame.enableHelp(getRootPane(), "License");
  }

  @Override
  public final void setContentPane(final Container contentPane) {
    this.contentPane = contentPane;
    super.getContentPane().add(this.contentPane, BorderLayout.CENTER);
  }
}
