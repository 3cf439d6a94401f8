package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipListener implements ActionListener
{
    /**
     * Reference to the owner object
     */
    private BaseFrame owner;

    /**
     * Constructor
     * @param owner
     */
    TipListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    /**
     * actionPerformed
     * @param e
     * @@overrides
     */
    public final void actionPerformed(ActionEvent e)
    {
        // The owner is passed both as target and as parent.
        this.owner.showStartupTips(this.owner);
    }
}
