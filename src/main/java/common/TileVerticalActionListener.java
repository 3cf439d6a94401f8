package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Window > Tile Vertical: arranges the windows side by side, each the full height of the desktop.
 */
final class TileVerticalActionListener implements ActionListener
{
    private BaseFrame owner;

    TileVerticalActionListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Shares tile(): 4 windows on a desktop 800 wide are each 200 wide.
        TileHorizontalActionListener.tile(owner, false);
    }
}
