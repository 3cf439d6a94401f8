package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Window > Tile Horizontal: arranges the windows one above the other, each the full width of the desktop.
 */
final class TileHorizontalActionListener implements ActionListener
{
    private BaseFrame owner;

    TileHorizontalActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        tile(owner, true);
    }

    /** Tiles the desktop's windows one above the other (horizontal) or side by side. */
    static void tile(BaseFrame owner, boolean horizontal)
    {
        JInternalFrame[] frames = owner.desktop.getAllFrames();
        int width = owner.desktop.getWidth();
        int height = owner.desktop.getHeight();
        for (int i = 0; i < frames.length; i++)
        {
            try
            {
                // Restored first so that the new bounds apply to a normal window. A veto is logged
                // and the bounds are still set.
                frames[i].setIcon(false);
                frames[i].setMaximum(false);
            } catch (PropertyVetoException ex)
            {
                AppLog.error("Application Error", ex);
            }
            // Uses integer division: 3 windows on a desktop 700 high get y 0, 233 and 466, each
            // 233 high. With no windows the loop never divides.
            if (horizontal)
                frames[i].setBounds(0, i * height / frames.length, width, height / frames.length);
            else
                frames[i].setBounds(i * width / frames.length, 0, width / frames.length, height);
        }
    }
}
