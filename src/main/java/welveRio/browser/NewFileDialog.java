/*
 * Modal dialog for choosing the type of a new file. showDialog builds a FileTypePanel, whose
 * radio-button listeners keep patchSize, hasBankData and exportable current, and then blocks until
 * the dialog closes. Callers read the choice through the getters afterwards. Three of them
 * dereference typePanel, so showDialog must have run first or they throw NullPointerException.
 */
package welveRio.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import common.BaseFrame;
import common.SynthType;
import common.ui.BasePanel;

public final class NewFileDialog
{
    SynthType fileFormat;
    private JFrame owner = null;
    JDialog dialog;
    FileTypePanel typePanel;
    
    /**
     * Returns this dialog's own fileFormat field, not typePanel.fileFormat, which is the one the
     * radio-button listeners update.
     */
    public final SynthType getFileFormat()
    {
        return this.fileFormat;
    }
    
    public final int getPatchSize()
    {
        return this.typePanel.patchSize;
    }
    
    public final boolean isHasBankData()
    {
        return this.typePanel.hasBankData;
    }
    
    public final boolean isExportable()
    {
        return this.typePanel.exportable;
    }
    
    public final void showDialog(final JFrame owner) {
        final JButton button;
        final JButton button2;
        final JPanel panel;
        final JPanel panel2;
        final KeyStroke keyStroke;
        Dimension size;
        this.owner = owner;
        this.typePanel = new FileTypePanel(this);
        (panel = new JPanel()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(this.typePanel);
        button = new JButton("Cancel");
        button.addActionListener(new EmptyTypeCloseListener(this));
        button2 = new JButton("OK");
        // Caps OK at Cancel's preferred size so the vertical BoxLayout does not stretch it wider
        // than Cancel.
        button2.setMaximumSize(button.getPreferredSize());
        button2.addActionListener(new OkActionListener(this));
        (panel2 = new JPanel()).setLayout(new BoxLayout(panel2, 1));
        panel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel2.add(Box.createVerticalStrut(10));
        panel2.add(button2);
        panel2.add(Box.createVerticalStrut(10));
        panel2.add(button);
        panel2.add(Box.createVerticalStrut(10));
        panel2.add(Box.createVerticalGlue());
        panel.setOpaque(false);
        this.typePanel.setOpaque(false);
        panel2.setOpaque(false);
        (this.dialog = new JDialog(this.owner, "an.factory Create New File", true)).setDefaultCloseOperation(2);
        final BasePanel contentPane = new BasePanel();
        contentPane.setLayout(new BorderLayout(10, 10));
        this.dialog.setContentPane(contentPane);
        this.dialog.getContentPane().add(panel, "Center");
        this.dialog.getContentPane().add(panel2, "East");
        this.dialog.pack();
        this.dialog.setResizable(false);
        size = this.owner.getSize();
        final Dimension size2;
        size2 = this.dialog.getSize();
        // Centres the dialog on the owner: an 800x600 owner at (100, 50) with a 400x300 dialog
        // places it at (300, 200).
        this.dialog.setLocation(this.owner.getX() + (size.width - size2.width) / 2, this.owner.getY() + (size.height - size2.height) / 2);
        BaseFrame.enableHelp(this.dialog.getRootPane(), "FileNew");
        // Key code 27 is VK_ESCAPE, and map 2 is WHEN_IN_FOCUSED_WINDOW, so Escape triggers
        // EmptyTypeCloseAction from any focused child.
        keyStroke = KeyStroke.getKeyStroke(27, 0, false);
        this.dialog.getRootPane().getInputMap(2).put(keyStroke, "ESCAPE");
        this.dialog.getRootPane().getActionMap().put("ESCAPE", new EmptyTypeCloseAction(this));
        // Because the dialog is modal, this call returns only after the dialog is disposed, and
        // the getters are read after that.
        this.dialog.setVisible(true);
    }
}
