/*
 * Find dialog that collects a wild card and three check-box options and centres itself over a
 * given rectangle. On confirm it refuses a wild card that does not compile as a regular
 * expression. Callers read the results through the package-private getters.
 */
package common;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * The dialog displayed by the <B>Find</B> menu item: the wild card (regular expression) and its options.
 */
final class PropertiesDialog extends OkCancelDialog
{
    private JTextField patternField;
    private JCheckBox caseSensitiveBox;
    private JCheckBox matchWholeStringBox;
    private JCheckBox extraOptionBox;

    PropertiesDialog(JFrame frame, Rectangle rectangle, String pattern, boolean caseSensitive, boolean matchWholeString, boolean extraOption)
    {
        super(frame, "Find");
        patternField = new JTextField(pattern, 20);
        caseSensitiveBox = new JCheckBox("Case Sensitive", caseSensitive);
        matchWholeStringBox = new JCheckBox("Match Whole Name", matchWholeString);
        extraOptionBox = new JCheckBox("Wrap Search", extraOption);
        // Non-opaque check boxes let the form panel's background show through.
        caseSensitiveBox.setOpaque(false);
        matchWholeStringBox.setOpaque(false);
        extraOptionBox.setOpaque(false);
        FormPanel formPanel = new FormPanel();
        formPanel.setBorder(BorderFactory.createEtchedBorder());
        formPanel.addRow("Wild Card", patternField);
        formPanel.addRow("", caseSensitiveBox);
        formPanel.addRow("", matchWholeStringBox);
        formPanel.addRow("", extraOptionBox);
        setContentPane(formPanel);
        setResizable(false);
        pack();
        Dimension size = getSize();
        // Centres the packed dialog over the rectangle using integer halves. For example, x 100,
        // width 400 and dialog width 300 give 100 + 200 - 150 = 150. Only x is clamped at 0, so y
        // may be negative.
        setLocation(Math.max(0, (int)(rectangle.getX() + rectangle.width / 2 - size.width / 2)),
                    (int)(rectangle.getY() + rectangle.height / 2 - size.height / 2));
        BaseFrame.enableHelp(getRootPane(), "Find");
    }

    /** An invalid wild card is refused here, once, rather than by every name searched. */
    @Override
    public final void onConfirm()
    {
        try
        {
            // Only the trimmed text is compiled, while getPattern returns the text untrimmed.
            java.util.regex.Pattern.compile(getPattern().trim());
        }
        catch (java.util.regex.PatternSyntaxException pe)
        {
            // Setting cancelled turns a bad wild card into a cancel for callers that check the
            // cancelled state.
            cancelled = true;
            javax.swing.JOptionPane.showMessageDialog(this, "The Wild Card syntax is not valid", BaseFrame.getAppTitle() + " Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    final String getPattern()
    {
        return patternField.getText();
    }

    final boolean isCaseSensitive()
    {
        return caseSensitiveBox.isSelected();
    }

    final boolean isMatchWholeString()
    {
        return matchWholeStringBox.isSelected();
    }

    final boolean isExtraOption()
    {
        return extraOptionBox.isSelected();
    }
}
