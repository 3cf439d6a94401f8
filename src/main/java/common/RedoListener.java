package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    final BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    RedoListener(BaseFrame owner)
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
        RedoTask task = new RedoTask(this, owner);
        // The redo itself runs in a RedoTask rather than in this handler.
        task.start();
    }
}
