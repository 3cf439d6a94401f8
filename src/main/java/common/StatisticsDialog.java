/*
 * Builds and shows a modal, fixed-size "Library Statistics" dialog that lists the given entries;
 * the OK button and the Escape key both close it. A new dialog is built on each call to show. The
 * close handlers reach the package-visible dialog field that show assigns, so show must run before
 * either handler can act.
 */
package common;

import common.ui.BasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public final class StatisticsDialog {

    private JFrame parent = null;
    /**
     * Package-visible so CloseDialogListener and CloseDialogAction can hide and dispose it.
     */
    JDialog dialog;
    private StatisticsPanel panel;

    public final void show(final JFrame f, final String buildDate, 
    		final Vector libraryContent) {
        parent = f;
        panel = new StatisticsPanel(this, buildDate, libraryContent);
        JPanel upper = new JPanel();
        upper.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        upper.add(panel);
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(new CloseDialogListener(this));
        final JPanel lower = new JPanel();
        lower.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        lower.add(okButton);
        upper.setOpaque(false);
        panel.setOpaque(false);
        lower.setOpaque(false);
        // Modal: the setVisible(true) at the end blocks the caller until the dialog is closed.
        dialog = new JDialog(parent, "Library Statistics", true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final BasePanel pane = new BasePanel();
        pane.setLayout(new BorderLayout(10, 10));
        dialog.setContentPane(pane);
        dialog.getContentPane().add(upper, BorderLayout.CENTER);
        dialog.getContentPane().add(lower, BorderLayout.SOUTH);
        // pack must come before the centring below, since the dialog's size is only known after
        // it.
        dialog.pack();
        dialog.setResizable(false);
        final Dimension frameSize = parent.getSize();
        final Dimension dialogSize = dialog.getSize();
        // Centres the dialog on the parent: an 800x600 frame at (100, 50) and a 300x200 dialog
        // give (100 + 250, 50 + 200) = (350, 250).
        dialog.setLocation(parent.getX() + (frameSize.width - dialogSize.width) / 2, parent.getY() + (frameSize.height - dialogSize.height) / 2);
        BaseFrame.enableHelp(dialog.getRootPane(), "FileNew");
        // Escape pressed anywhere in the focused window runs CloseDialogAction through the root
        // pane's input and action maps.
        final KeyStroke stroke = KeyStroke.getKeyStroke(
        		KeyEvent.VK_ESCAPE, 0, false);
        dialog.getRootPane().getInputMap(
        		JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        dialog.getRootPane().getActionMap().put("ESCAPE", new CloseDialogAction(this));
        dialog.setVisible(true);
    }
}
