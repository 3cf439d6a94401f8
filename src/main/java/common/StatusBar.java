/*
 * Status bar panel made of nine bevelled labels in five sub-panels laid side by side: the file
 * name, item type and modified marker, count and size, date and time, and sheet and row. The
 * setter methods replace a label's text; count, size, date and time have no setter in this class
 * and stay blank. clearStatus resets every label to a single space.
 */
package common;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class StatusBar extends JPanel {
    private JLabel countLabel;
    private JPanel namePanel;
    private JPanel statusPanel1;
    private JPanel statusPanel2;
    private JPanel statusPanel3;
    private JLabel dateLabel;
    private JLabel itemLabel;
    private JLabel modifiedLabel;
    private JLabel nameLabel;
    private JPanel statusPanel4;
    private JLabel rowLabel;
    private JLabel sizeLabel;
    private JLabel timeLabel;
    private JLabel sheetLabel;

    public StatusBar(boolean show) {
        namePanel = new JPanel();
        // Because the row count is nonzero, GridLayout ignores the column count, so the single
        // name label fills the whole name panel.
        namePanel.setLayout(new GridLayout(1, 5));
        statusPanel1 = new JPanel();
        statusPanel1.setLayout(new GridLayout(1, 2));
        statusPanel2 = new JPanel();
        statusPanel2.setLayout(new GridLayout(1, 2));
        statusPanel3 = new JPanel();
        statusPanel3.setLayout(new GridLayout(1, 2));
        statusPanel4 = new JPanel();
        statusPanel4.setLayout(new GridLayout(1, 2));
        // Each label starts as one space rather than an empty string, so it keeps its text height
        // before any value is set.
        nameLabel = new JLabel(" ", SwingConstants.LEFT);
        modifiedLabel = new JLabel(" ", SwingConstants.CENTER);
        countLabel = new JLabel(" ", SwingConstants.CENTER);
        sizeLabel = new JLabel(" ", SwingConstants.CENTER);
        dateLabel = new JLabel(" ", SwingConstants.CENTER);
        itemLabel = new JLabel(" ", SwingConstants.CENTER);
        timeLabel = new JLabel(" ", SwingConstants.CENTER);
        sheetLabel = new JLabel(" ", SwingConstants.CENTER);
        rowLabel = new JLabel(" ", SwingConstants.CENTER);
        nameLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        modifiedLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        countLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        sizeLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        dateLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        itemLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        timeLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        sheetLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        rowLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        // The show argument sets only the initial visibility.
        setVisible(show);
        // GridLayout uses the nonzero row count and ignores the 3, so the five sub-panels added
        // below get five equal columns, each a fifth of the width.
        this.setLayout(new GridLayout(1, 3));
        this.setBorder(BorderFactory.createRaisedBevelBorder());
        this.add(namePanel, null);
        this.add(statusPanel1, null);
        this.add(statusPanel2, null);
        this.add(statusPanel3, null);
        this.add(statusPanel4, null);
        namePanel.add(nameLabel, null);
        statusPanel1.add(itemLabel, null);
        statusPanel1.add(modifiedLabel, null);
        statusPanel2.add(countLabel, null);
        statusPanel2.add(sizeLabel, null);
        statusPanel3.add(dateLabel, null);
        statusPanel3.add(timeLabel, null);
        statusPanel4.add(sheetLabel, null);
        statusPanel4.add(rowLabel, null);
    }

    /**
     * Resets all nine labels, including those without setters, to a single space; tooltips are
     * left unchanged.
     */
    public final void clearStatus() {
        nameLabel.setText(" ");
        itemLabel.setText(" ");
        modifiedLabel.setText(" ");
        countLabel.setText(" ");
        sizeLabel.setText(" ");
        dateLabel.setText(" ");
        timeLabel.setText(" ");
        sheetLabel.setText(" ");
        rowLabel.setText(" ");
    }

    /**
     * A null name blanks the label but leaves the previous tooltip in place.
     */
    public final void setFileName(String file) {
        if (file != null) {
            // FileUtilities shortens the displayed text for the label, while the tooltip keeps the
            // full path.
            nameLabel.setText(FileUtilities.shortenToFit(file, nameLabel));
            nameLabel.setToolTipText(file);
        } else {
            nameLabel.setText(" ");
        }
    }

    public final void setItem(SynthType type) {
        itemLabel.setText(SynthType.getDisplayName(type));
    }

    public final void setModified(boolean modified) {
        if (modified) {
            modifiedLabel.setText("Modified");
        } else {
            // Unlike the other labels, this one is cleared to an empty string rather than a space.
            modifiedLabel.setText("");
        }
    }

    public final void setSheet(String count) {
        sheetLabel.setText(count);
    }

    public final void setRow(String count) {
        rowLabel.setText(count);
    }
}
