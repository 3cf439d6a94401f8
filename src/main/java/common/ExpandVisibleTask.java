package common;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * doTask() does nothing; all the work is in taskFinished().
 */
final class ExpandVisibleTask extends BackgroundTask
{
    /**
     * Reference to the listener that started this task
     */
    private ExpandVisibleListener owner;

    /**
     * Constructor
     * @param owner - Calling actionPerformed() method
     * @param component - JFrame or JInternalFrame component from the calling method
     */
    ExpandVisibleTask(ExpandVisibleListener owner, Component component)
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
    }

    /**
     * taskFinished
     * @@overrides BackgroundTask
     */
    public final void taskFinished()
    {
        JScrollPane scrollPane = null;
        JTree tree = null;

        // All the open windows
        JInternalFrame[] frames = this.owner.owner.desktop.getAllFrames();

        ChildWindow toolWindow = null;

        for (int i = 0; i < frames.length; i++)
        {
            // All open files
            toolWindow = (ChildWindow)frames[i];

            // Upper tree
            if (toolWindow.isViewTree1())
            {
                scrollPane = toolWindow.getScrollPane1();
                tree = toolWindow.getTree1();
                ExpandVisibleListener.expandVisibleRows(scrollPane, tree);
            }

            // Lower tree (if split)
            if (toolWindow.hasSplit() && toolWindow.isViewTree2())
            {
                scrollPane = toolWindow.getScrollPane2();
                tree = toolWindow.getTree2();
                ExpandVisibleListener.expandVisibleRows(scrollPane, tree);
            }
        }
    }
}
