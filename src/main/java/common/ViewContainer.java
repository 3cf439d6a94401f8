/*
 * Holds one child window's tree and table views for a RootNode and switches between them.
 * Subclasses build the widgets in buildTreeView and buildTableView; createTreeView and
 * createTableView call these once, set opacity, register help and wrap each view in a scroll pane,
 * with a painting viewport when the backdrop setting is on. treeMode picks which scroll pane
 * getScrollPane and getComponent return, and setMode pushes a new RootNode into whichever views
 * exist.
 */
package common;

import common.tree.ItemTable;
import common.tree.ObjectTree;
import common.tree.RootNode;
import common.tree.Settings;

import java.awt.Component;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoableEditSupport;

public abstract class ViewContainer {

    protected ChildWindow frame;
    protected JScrollPane tableScroll;
    protected JScrollPane treeScroll;
    protected ObjectTree treeView = null;
    protected ItemTable tableView = null;
    protected RootNode mode;
    protected UndoableEditSupport undoSupport;
    private HelpSet helpSet;
    private HelpBroker helpBroker;
    /**
     * Starts in tree mode, so getScrollPane returns null until createTreeView has run.
     */
    protected boolean treeMode = true;
    
    public ViewContainer(final ChildWindow childFrame, final RootNode editingMode,
                HelpSet hs, HelpBroker broker, UndoableEditSupport  editSupport) {
        frame = childFrame;
        mode = editingMode;
        undoSupport = editSupport;
        helpBroker = broker;
        helpSet = hs;
    }

    public Component getComponent() {
        return getScrollPane();
    }
    
    public final JScrollPane getScrollPane() {
        return treeMode ? treeScroll : tableScroll;
    }
    
    public final ObjectTree getTreeView()
    {
        return treeView;
    }
    
    public final ItemTable getTableView()
    {
        return tableView;
    }
    
    public final ObjectTree createTreeView() {
        if (treeView == null) {
            // The return value is not used; the subclass must assign treeView itself, or the next
            // line throws NullPointerException.
            buildTreeView();
            // Opaque only when there is no backdrop, so the painted viewport shows through behind
            // the view.
            treeView.setOpaque(!Settings.viewBackdropInChildWindow);
            helpBroker.enableHelp(treeView, "Tree View", helpSet);

            treeScroll = new JScrollPane();

            if (Settings.viewBackdropInChildWindow) {
                BackgroundPainter painter = new BackgroundPainter();
                PaintingViewport pv = new PaintingViewport(painter, null);
                pv.setView(treeView);
                treeScroll.setViewport(pv);
            } else {
                treeScroll.setViewportView(treeView);
            }
        }
        return treeView;
    } 
    
    public ItemTable createTableView() {
        if (tableView == null) {
            // As with the tree, buildTableView must assign tableView; later calls return the
            // existing table without rebuilding it.
            buildTableView();
            tableView.setOpaque(!Settings.viewBackdropInChildWindow);
            helpBroker.enableHelp(tableView, "Table View", helpSet);

            tableScroll = new JScrollPane();

            if (Settings.viewBackdropInChildWindow) {
                BackgroundPainter painter = new BackgroundPainter();
                PaintingViewport pv = new PaintingViewport(painter, null);
                pv.setView(tableView);
                tableScroll.setViewport(pv);
            } else {
                tableScroll.setViewportView(tableView);
            }

            // show the table's popup menu from the scroll pane as well
            tableScroll.addMouseListener(new PopupMouseAdapter(this, tableView));
        }
        return tableView;
    } 
    
    public abstract ObjectTree buildTreeView();
    public abstract ItemTable buildTableView();
    
    /**
     * Only records the flag; the window sees the change only when it fetches getComponent or
     * getScrollPane again.
     */
    public final void setTreeMode(final boolean t) {
        treeMode = t;
    }
	    
    /**
     * Views that are not yet created are skipped; the new mode is still kept in the field.
     */
    public final void setMode(final RootNode mode) {
        this.mode = mode;

        if (treeView != null) {
            treeView.applyChange(mode);
        }
        
        if (tableView != null) {
            tableView.setDocument(mode);
        }        
    }
}
