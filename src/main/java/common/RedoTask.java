package common;

import java.awt.Component;

import javax.swing.JInternalFrame;

/**
 * Redoes the last undone edit and then refreshes the menus and every open window.
 */
final class RedoTask extends BackgroundTask
{
    /**
     * Reference to our owner calling object
     */
    private RedoListener owner;

    /**
     * Constructor
     * @param owner - RedoListener reference
     * @param component - Component reference (owner.owner in this case)
     */
    RedoTask(RedoListener owner, Component component)
    {
        super(component);
        this.owner = owner;
    }

    /**
     * doTask
     * @@overrides BackgroundTask
     */
    public final void doTask()
    {
        // Do This
        this.owner.owner.mainController.redo();

        // Set Flag
        this.owner.owner.saveState();
    }

    /**
     * taskFinished
     * @@overrides BackgroundTask
     */
    public final void taskFinished()
    {
        // Update
        this.owner.owner.refreshMenuState();
        JInternalFrame[] frames = this.owner.owner.desktop.getAllFrames();
        ChildWindow toolWindow = null;
        for (int i = 0; i < frames.length; i++)
        {
            toolWindow = (ChildWindow)frames[i];
            // Every window's view is rebuilt, not only the selected one, because an edit can
            // change any of them.
            toolWindow.getSynth().initView((Component)this.owner.owner);
            if (toolWindow.isSelected())
            {
                // Selection is re-announced so the owner updates its state for the active window.
                this.owner.owner.onFrameSelected(toolWindow);
            }
        }
    }
}
