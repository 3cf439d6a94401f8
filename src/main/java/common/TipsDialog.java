/*
 * Modal dialog that shows one HTML tip at a time in a scrolling pane. The tips come from a static
 * list that loadTips fills by parsing a bundled help page with TipsParserCallback. loadTips must
 * run before any dialog is built, because the constructor already calls showNextTip, which reads
 * the list. The dialog steps through the list with wrap-round and lets the user toggle the startup
 * flag. It exposes the current index and that flag so the caller can read them after the dialog
 * closes.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import common.ui.BasePanel;

/**
 * A dialog that displays a rich text of application usage tips and tricks
 */
public final class TipsDialog extends JDialog {
    /**
     * The list is shared by every dialog; TipsParserCallback adds one complete HTML document per
     * tip to it during parsing.
     */
    static Vector tips;

    /**
     * Load Tips and tricks for HTML resource file
     */
    public static void loadTips() {
        // A new empty list replaces the old one on each call, so reloading does not duplicate
        // tips; if the resource is missing, the list stays empty.
        tips = new Vector();
        InputStreamReader stream = null;
        ParserDelegator parser = null;
        try {
            InputStream in = ClassLoader.getSystemResourceAsStream("help/tips_and_tricks.html");
            if (in == null) {
                throw new IOException("help/tips_and_tricks.html not found");
            }
            stream = new InputStreamReader(in);
            parser = new ParserDelegator();
            // The true argument makes the parser ignore any charset declared in the document.
            parser.parse(stream, new TipsParserCallback(), true);
        } catch (IOException e) {
            AppLog.error("Application Error", e);
            JOptionPane.showMessageDialog(null, "Unable to load tips and tricks file", "ex.factory", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This flag is package-private so that ShowTipsAction can flip it directly.
     */
    boolean showAtStartup = true;
    /**
     * The constructor stores the caller's number here, and showNextTip steps one past it before
     * showing, so passing 3 shows tip 4.
     */
    private int tipIndex = 0;
    private Window owner = null;
    private JEditorPane tipPane = null;
    private JScrollPane scrollPane;
    private Container contentPane;

    public TipsDialog(Frame frame, String caption, boolean doAtStartup, int tipNumber) {
        super(frame, caption);
        owner = frame;
        tipIndex = tipNumber;
        showAtStartup = doAtStartup;
        JPanel fpan;
        setModal(true);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        (fpan = new BasePanel()).setLayout(new BorderLayout(10, 10));
        fpan.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        CloseAction2 closeAction = new CloseAction2(this, "Close");
        NextTipAction nextTipAction = new NextTipAction(this, "Next Tip");
        ShowTipsAction showTipsAction = new ShowTipsAction(this, "Show Tips at Startup");
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonPanel.setOpaque(false);
        JButton closeButton = new JButton(closeAction);
        JButton nextButton = new JButton(nextTipAction);
        JCheckBox tipsButton;
        (tipsButton = new JCheckBox(showTipsAction)).setSelected(showAtStartup);
        tipsButton.setOpaque(false);
        // Close is given Next Tip's preferred size in all three size hints so the two buttons come
        // out the same size.
        closeButton.setMaximumSize(nextButton.getPreferredSize());
        closeButton.setPreferredSize(nextButton.getPreferredSize());
        closeButton.setMinimumSize(nextButton.getPreferredSize());
        buttonPanel.add(closeButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(tipsButton);
        fpan.add(buttonPanel, BorderLayout.SOUTH);
        tipPane = new JEditorPane();
        tipPane.setEditable(false);
        tipPane.setEditorKit(new HTMLEditorKit());
        tipPane.setPreferredSize(new Dimension(300, 200));
        scrollPane = new JScrollPane(tipPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The base content pane is replaced by the padded panel first, and the overridden
        // setContentPane then adds the scroll pane to its centre, so the order of these two calls
        // matters.
        super.setContentPane(fpan);
        setContentPane(scrollPane);
        // This loads the tip after the stored index into the pane, and it needs tips to be
        // non-null, that is, loadTips must already have run.
        showNextTip();
        addWindowListener(new TipsWindowListener(this));
        // Make the ESCAPE key do the same as Close
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", closeAction);
        // pack sets the height; when there is an owner, the width is then replaced by half the
        // owner's width.
        pack();
        if (owner != null) {
            setSize(owner.getWidth() / 2, getHeight());
            Dimension dialogSize = getSize();
            // Centres the dialog on the owner: an owner at x 100 that is 800 wide, with a 400-wide
            // dialog, gives x = 100 + (800 - 400) / 2 = 300; only a negative x is corrected, and y
            // is not adjusted.
            setLocation(owner.getX() + (owner.getWidth() - dialogSize.width) / 2, owner.getY() + (owner.getHeight() - dialogSize.height) / 2);
            if (getX() < 0) {
                setLocation(0, getY());
            }
        }
        BaseFrame.enableHelp(getRootPane(), "TipsAndTricks");
    }

    /**
     * Getter for container
     */
    public final Container getContentPane() {
        return contentPane;
    }

    public final int getTipIndex() {
        return tipIndex;
    }

    public final boolean isShowAtStartup() {
        return showAtStartup;
    }

    /**
     * The panel is added to the centre of the base content pane instead of replacing it, and
     * getContentPane returns this stored panel rather than the base pane.
     */
    public final void setContentPane(Container panel) {
        contentPane = panel;
        super.getContentPane().add(contentPane, BorderLayout.CENTER);
    }

    public final void showNextTip() {
        // The index is advanced before the bounds check so it wraps past the last tip; with 5
        // tips, index 4 becomes 5 and then 0.
        tipIndex++;
        if (tipIndex >= tips.size()) {
            tipIndex = 0;
        }
        // With no tips, the check above has already set the index to 0, and the pane is left
        // unchanged.
        if (tips.isEmpty()) {
            return;
        }
        // Each tip is a complete HTML document, so read replaces the whole pane content; a read
        // failure is only logged.
        StringReader stream = new StringReader((String) tips.elementAt(tipIndex));
        try {
            tipPane.read(stream, null);
        } catch (Exception ex) {
            AppLog.error("Application Error", ex);
        }
    }
}
