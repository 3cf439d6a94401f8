/*
 * Table cell renderer that shows an integer rating as one of six icons, loaded from the classpath
 * by the first instance and shared by all later ones. getTableCellRendererComponent records the
 * selection state and picks the icon, and paintComponent then uses that state to fill the cell
 * before the normal painting.
 */
package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import common.tree.Settings;

public final class RatingCellRenderer extends DefaultTableCellRenderer {
    private static ImageIcon ratingIcons[] = null;
    private boolean selected = false;
    private Color highlightColor;

    public RatingCellRenderer() {
        // The static array is filled only when it is still null, so the six image lookups happen
        // once per class load.
        if (ratingIcons == null) loadIcons();
        setToolTipText("Click to change the rating");
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        this.selected = selected;
        super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        // When rating highlighting is on, the renderer is made non-opaque so that the fill in
        // paintComponent is not covered by the default background.
        if (Settings.highlightRatings) {
            if (selected) highlightColor = Color.yellow;
            setOpaque(false);
        } else {
            setOpaque(true);
        }
        if (value != null) {
            // The value must be an Integer from 0 to 5, matching the six icon slots; a value
            // outside that range throws when the array is indexed.
            int rating = ((Integer) value).intValue();
            setIcon(ratingIcons[rating]);
            // The superclass set the text from the value, so it is cleared here to leave only the
            // icon.
            setText("");
        }
        return this;
    }

    private static void loadIcons() {
        ratingIcons = new ImageIcon[6];
        for (int j = 0; j < ratingIcons.length; j++) {
            URL u = ClassLoader.getSystemResource("images/Rating" + j + ".png");
            ratingIcons[j] = new ImageIcon(u);
        }
    }

    public final void paintComponent(Graphics g) {
        if (selected) {
            g.setColor(highlightColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}
