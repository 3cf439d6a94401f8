package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoListener implements ActionListener
{
    /**
     * Reference to our owner
     */
    final BaseFrame owner;

    /**
     * Constructor
     * @param owner reference to our owner
     */
    UndoListener(BaseFrame owner)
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
        UndoTask task = new UndoTask(this, owner);
        // The undo itself runs in an UndoTask rather than in this handler.
        task.start();
    }
}
