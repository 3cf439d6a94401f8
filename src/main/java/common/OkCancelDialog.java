package common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import common.ui.BasePanel;

/**
 * Implement a dialog that displays a Cancel and OK buttons
 */
public class OkCancelDialog extends JDialog {
    boolean cancelled = true;
    private Container content;

    /**
     * Constructor to create a modal dialog with only an OK button
     */
    public OkCancelDialog(Dialog parent, String caption, boolean cancelButton) {
        super(parent, caption);
        layoutDialog(false);
    }

    /**
     * Constructor to create a modal dialog with OK and Cancel buttons
     */
    public OkCancelDialog(Frame parent, String caption) {
        super(parent, caption);
        layoutDialog(true);
    }

    /**
     * Constructor to create a modal dialog with only an OK button
     */
    public OkCancelDialog(Frame parent, String caption, boolean cancelButton) {
        super(parent, caption);
        layoutDialog(false);
    }

    /**
     * Getter for container
     */
    public Container getContentPane() {
        return content;
    }

    /**
     * Accessor for flag that identifies if dialog was cancelled
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    private void layoutDialog(boolean modal) {
        JPanel fpan;
        setModal(true);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        (fpan = new BasePanel()).setLayout(new BorderLayout(10, 10));
        fpan.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        OkAction okAction = new OkAction(this, "Ok");
        CancelAction cancelAction = new CancelAction(this, "Cancel");
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", cancelAction);
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setOpaque(false);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);
        okButton.setMaximumSize(cancelButton.getPreferredSize());
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        okButton.setMinimumSize(cancelButton.getPreferredSize());
        buttonPanel.add(okButton);
        if (modal) {
            buttonPanel.add(cancelButton);
        }
        fpan.add(buttonPanel, BorderLayout.SOUTH);
        JPanel inner = new JPanel(new java.awt.BorderLayout());
        super.setContentPane(fpan);
        setContentPane(inner);
        addWindowListener(new DialogCloseListener(this));
    }

    public void onConfirm() {
    }

    /**
     * Setter for container
     */
    public void setContentPane(Container panel) {
        content = panel;
        super.getContentPane().add(content, BorderLayout.CENTER);
    }
}
