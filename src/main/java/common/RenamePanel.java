/*
 * Panel inside RenameDialog holding a length-limited text field and, when requested, a category
 * combo box ahead of it. The field is sized to the pixel width of the longer of the caption and
 * the current name. getName and getSelectedIndex expose what the user entered to OkListener.
 */
package common;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import common.tree.BaseNode;

final class RenamePanel extends JPanel
{
	private LimitedTextField textField;
	private JComboBox        comboBox;

	RenamePanel(
        final RenameDialog dialog,
        final BaseNode target,
        final String title,
        final boolean showCombo)
    {
        super();
        
        final String caption = title + " Name";
		int pixel;
		// Picks the string with more characters, not more pixels; on a tie the node's current text
		// is measured.
		if (caption.length() > target.getText().length())
		{
			pixel = dialog.owner.getGraphics().getFontMetrics().stringWidth(caption);
		}
		else
		{
			pixel = dialog.owner.getGraphics().getFontMetrics().stringWidth(target.getText());
		}
		// The same width is used for the minimum, preferred and maximum size, so FlowLayout keeps
		// the field at a fixed width and a height of 20.
		this.textField = new LimitedTextField(target.getText(), target.getTextLength());
		this.textField.setBorder(BorderFactory.createLoweredBevelBorder());
		this.textField.setMinimumSize(new Dimension(pixel, 20));
		this.textField.setPreferredSize(new Dimension(pixel, 20));
		this.textField.setMaximumSize(new Dimension(pixel, 20));
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), caption));
		if (showCombo)
		{
			this.comboBox = new JComboBox(VoiceCategories.getNames());
			// The node's sort key is used directly as the combo index, so it must lie within the
			// VoiceCategories names array.
			this.comboBox.setSelectedIndex(target.getSortKey());
			this.add(this.comboBox);
		}
		this.add(this.textField);
	}

	public final int getSelectedIndex()
	{
		if (this.comboBox != null)
		{
			return this.comboBox.getSelectedIndex();
		}
		else
		{
			// Without a combo box the index is always 0.
			return 0;
		}
	}

	@Override
	public final String getName()
	{
		return this.textField.getText();
	}
}
