package common;

import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * File name helpers.
 */
final class FileUtilities
{
    private FileUtilities()
    {
    }

    /** Shorten a path by replacing its middle with "..." until it fits the width of the label. */
    static String shortenToFit(String path, JLabel label)
    {
        FontMetrics metrics = label.getFontMetrics(label.getFont());
        // The text area inside the insets; a label not yet laid out has width 0 and gets the whole
        // path.
        int width = label.getWidth() - label.getInsets().left - label.getInsets().right;
        if (width <= 0 || metrics.stringWidth(path) <= width)
            return path;
        int keep = path.length();
        String text = path;
        while (keep > 0 && metrics.stringWidth(text) > width)
        {
            keep--;
            // Keeps keep characters split between the ends; keep 9 gives the first 4 and last 5
            // around "...".
            text = path.substring(0, keep / 2) + "..." + path.substring(path.length() - (keep - keep / 2));
        }
        return text;
    }
}
