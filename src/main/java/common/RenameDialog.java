/*
 * Builds and runs a modal dialog for renaming a tree node, with a category combo box only for some
 * nodes. show decides whether the combo appears. showDialog lays out a RenamePanel beside OK and
 * Cancel buttons and blocks on setVisible until a listener closes the dialog. The listeners write
 * confirmed, text and result back through package-private fields, which getText and getResult read
 * afterwards.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import common.ui.BasePanel;
import common.tree.BaseNode;

public final class RenameDialog
{
	/**
	 * Package-private so the listener classes can write the outcome; text stays null unless OK was
	 * pressed.
	 */
	String text            = null;
	int    result          = 0;
	JDialog dialog;
	JFrame owner;
	RenamePanel namePanel;
	boolean     confirmed = false;
	private int maxLength;
	private BaseNode target;

	/**
	 * The combo box is shown only when the node's sort key is not -1, because RenamePanel uses
	 * that key as the combo's selected index.
	 */
	public final boolean show(final JFrame owner, final Rectangle rectangle, final BaseNode target)
	{
		return this.showDialog(owner, rectangle, target, target.getSortKey() != -1);
	}

    private boolean showDialog(
        final JFrame owner,
        final Rectangle rectangle,
        final BaseNode target,
        final boolean showCombo)
    {
		this.target = target;
		this.owner = owner;
		// Kept for getText, which truncates the returned name to this many characters.
		this.maxLength = this.target.getTextLength();
        final String title = this.target.getLabel();

		// Must come after the owner assignment, because RenamePanel measures text with
		// this.owner's font metrics.
		this.namePanel = new RenamePanel(this, this.target, title, showCombo);

		final JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new GridLayout(1, 2));
		dialogPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialogPanel.add(this.namePanel);

		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelListener(this));

		final JButton okButton = new JButton("OK");
		// Caps OK at Cancel's preferred size so it does not stretch wider than Cancel in the
		// vertical BoxLayout.
		okButton.setMaximumSize(cancelButton.getPreferredSize());
		okButton.addActionListener(new OkListener(this));

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.add(Box.createVerticalStrut(10));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createVerticalStrut(10));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createVerticalStrut(10));
		buttonPanel.add(Box.createVerticalGlue());

		dialogPanel.setOpaque(false);
		this.namePanel.setOpaque(false);
		buttonPanel.setOpaque(false);

		// The dialog is modal, so setVisible(true) below blocks until a listener hides and
		// disposes it.
		this.dialog = new JDialog(owner, "Rename " + title, true);
		this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		BasePanel basePanel = new BasePanel();
		basePanel.setLayout(new BorderLayout(10, 10));
		this.dialog.setContentPane(basePanel);
		this.dialog.getContentPane().add(dialogPanel, BorderLayout.CENTER);
		this.dialog.getContentPane().add(buttonPanel, BorderLayout.EAST);

		final AbstractAction cancelAction = new CancelAction2(this, "Cancel");
		final KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Bound for the whole focused window, so Escape cancels even while the text field has
		// focus.
		this.dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			cancelKey, "ESCAPE");
		this.dialog.getRootPane().getActionMap().put("ESCAPE", cancelAction);
		this.dialog.pack();
		this.dialog.setResizable(false);
		final Dimension dialogSize = this.dialog.getSize();
		// Centers the dialog on the given rectangle; e.g. x=100, width 400 and a dialog 200 wide
		// give 100 + 200 - 100 = 200.
		this.dialog.setLocation(
			(int) (rectangle.getX() + rectangle.width / 2 - dialogSize.width / 2),
			(int) (rectangle.getY() + rectangle.height / 2 - dialogSize.height / 2));
		// Only a negative x is clamped to 0; y and the right edge keep their computed values.
		if (this.dialog.getX() < 0)
		{
			this.dialog.setLocation(0, this.dialog.getY());
		}
		BaseFrame.enableHelp(this.dialog.getRootPane(), "EditRename");
		this.dialog.setVisible(true);

		// False unless OkListener ran, since Cancel leaves confirmed unchanged and Escape sets it
		// false.
		return this.confirmed;
	}

	public final int getResult()
	{
		return this.result;
	}

	/**
	 * Call only after show returned true, since text is null until then. A longer name is cut to
	 * the node's limit; e.g. "Strings Warm" with limit 8 becomes "Strings ".
	 */
	public final String getText()
	{
		if (this.text.length() > this.maxLength)
		{
			this.text = this.text.substring(0, this.maxLength);
		}
		return this.text;
	}
}
