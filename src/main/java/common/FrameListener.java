/*
 * Listens to the internal frames and keeps the main window in step with them. Activation refreshes
 * the menus and tool bar for the newly active frame. Closing clears any of the three port window
 * fields that pointed at the closed frame, removes it from the desktop, updates the taskbar badge
 * and selects another remaining frame before refreshing.
 */
package common;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Keeps the main window (menus, tool bar, status bar, port window references) in step with its child windows.
 */
final class FrameListener extends InternalFrameAdapter
{
    private BaseFrame owner;

    FrameListener(BaseFrame owner)
    {
        this.owner = owner;
    }

    @Override
    public final void internalFrameActivated(InternalFrameEvent e)
    {
        owner.onFrameSelected((ChildWindow)e.getInternalFrame());
        owner.toolBar.refreshState();
    }

    @Override
    public final void internalFrameClosed(InternalFrameEvent e)
    {
        if (e.getInternalFrame() == owner.primaryFrame)
            owner.primaryFrame = null;
        if (e.getInternalFrame() == owner.secondaryFrame)
            owner.secondaryFrame = null;
        if (e.getInternalFrame() == owner.tertiaryFrame)
            owner.tertiaryFrame = null;
        owner.desktop.remove(e.getInternalFrame());
        owner.updateTaskbarBadge();
        // Clears the stale selection so the lookup below cannot return the closed frame.
        if (owner.desktop.getSelectedFrame() == e.getInternalFrame())
            owner.desktop.setSelectedFrame(null);
        JInternalFrame[] frames = owner.desktop.getAllFrames();
        try
        {
            // Selects the first remaining frame; when none are left the selection stays null and
            // onFrameSelected receives null.
            if (frames.length > 0)
                frames[0].setSelected(true);
        } catch (PropertyVetoException ex)
        {
            AppLog.error("Application Error", ex);
        }
        owner.onFrameSelected((ChildWindow)owner.desktop.getSelectedFrame());
        owner.toolBar.refreshState();
        owner.repaint();
    }
}
