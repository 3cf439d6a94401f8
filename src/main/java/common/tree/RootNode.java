/*
 * Defines the abstract top node of a tree that broadcasts changes to three listener lists. The
 * node is tied to a file and to source and target SynthType values. Each public notification
 * method informs NodeTreeModel listeners first, then ItemTableModel listeners (directly or through
 * private helpers that turn nodes into row indexes), and finally every ChangeListener via
 * fireStateChanged. Each add method stores a listener only if an equal one is not already present.
 * BaseNode.getOwningRoot reaches this node by climbing parent links.
 */
package common.tree;

import common.SynthType;
import common.midi.PortType;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class RootNode extends BaseNode {

    ////////////
    // FIELDS //
    ////////////

    protected File file;
    protected SynthType source;

    private SynthType target;


    @SuppressWarnings("unchecked")
    private Vector changeListeners;


    @SuppressWarnings("unchecked")
    private Vector tableListeners;


    @SuppressWarnings("unchecked")
    private Vector nodeListeners;

    /**
     * Starts true and is only stored and returned here.
     */
    private boolean enabled = true;


    @SuppressWarnings("unchecked")
    public RootNode(BaseNode parent, int index, SynthType target,
                    File file, SynthType source) {

        // Index 0 is passed on whatever index argument is given.
        super(parent, 0);

        this.file = file;
        this.source = source;
        this.target = target;

        changeListeners = new Vector();
        tableListeners = new Vector();
        nodeListeners = new Vector();
    }

    public final void addChangeListener(ChangeListener l) {

        if (!changeListeners.contains(l)) {

            changeListeners.add(l);
        }
    }

    public final void addTableListener(ItemTableModel l) {

        if (!tableListeners.contains(l)) {

            tableListeners.add(l);
        }
    }

    public final void addNodeListener(NodeTreeModel l) {

        if (!nodeListeners.contains(l)) {

            nodeListeners.add(l);
        }
    }

    /////////////////////////
    // ABSTRACT DATA-PATHS //
    /////////////////////////

    public abstract void paintCell(Component renderer,
                                   PortType port,
                                   boolean selected);

    /**
     * Tree listeners get a change notice for node. Tables are refreshed through the private
     * fireNodeChanged, which picks ranges or a single row by the node's kind.
     */
    public final void insertNode(BaseNode node) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodeChanged(node);
        }

        RootNode root = this;
        root.fireNodeChanged(node);

        fireStateChanged();
    }

    /**
     * Table listeners receive the whole array through updateRows.
     */
    public final void insertNodes(BaseNode[] nodes) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodesChanged(nodes);
        }

        RootNode root = this;
        root.fireNodesUpdated(nodes);

        fireStateChanged();
    }

    /**
     * start and end go unchanged to every tree and table listener; no index range is computed
     * here.
     */
    public final void updateRange(BaseNode start, BaseNode end) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireRangeChanged(start, end);
        }

        for (ItemTableModel l : (Vector<ItemTableModel>) tableListeners) {

            l.updateRange(start, end);
        }

        fireStateChanged();
    }

    /**
     * removals must be non-empty. The deleted table rows run from the first element's index to the
     * last's, so the array is expected in ascending, contiguous order; nodes at indexes 2 to 4
     * give fireTableRowsDeleted(2, 4).
     */
    public final void removeNodes(BaseNode[] removals) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodesRemoved(removals);
        }

        BaseNode start = removals[0];
        BaseNode end = removals[removals.length - 1];

        for (ItemTableModel l : (Vector<ItemTableModel>) tableListeners) {

            int s = start.getIndex();
            int e = end.getIndex();

            l.fireTableRowsDeleted(s, e);
        }

        fireStateChanged();
    }

    /**
     * Reports a single inserted table row at node's own index.
     */
    public final void appendNode(BaseNode node) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodeInserted(node);
        }

        RootNode root = this;
        root.fireRowsInserted(node, node);

        fireStateChanged();
    }

    /**
     * Listeners are told of insertions: tree models through fireNodesInserted, and tables through
     * rows from the first node's index to the last's. nodes must be non-empty.
     */
    public final void replaceNodes(BaseNode[] nodes) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodesInserted(nodes);
        }

        RootNode root = this;
        root.fireRowsInserted(nodes[0], nodes[nodes.length - 1]);

        fireStateChanged();
    }

    /**
     * Full rebuild signal: tree models reload from the root, and tables get a structure change.
     */
    public final void refresh() {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireRootStructureChanged();
        }

        for (ItemTableModel l : (Vector<ItemTableModel>) tableListeners) {

            l.fireTableStructureChanged();
        }

        fireStateChanged();
    }

    /**
     * Wraps the single node in an array for a structure change on tree models.
     */
    public final void replaceNode(BaseNode node) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodesStructureChanged(new BaseNode[] { node });
        }

        RootNode root = this;
        root.fireNodeChanged(node);

        fireStateChanged();
    }

    /**
     * Tree models get a structure change for each node, while tables only update the matching
     * rows.
     */
    public final void updateNodes(BaseNode[] nodes) {

        for (NodeTreeModel l : (Vector<NodeTreeModel>) nodeListeners) {

            l.fireNodesStructureChanged(nodes);
        }

        RootNode root = this;
        root.fireNodesUpdated(nodes);

        fireStateChanged();
    }

    //////////////////////
    // ACCESSOR METHODS //
    //////////////////////

    public final File getFile() {

        return file;
    }

    public final SynthType getSource() {

        return source;
    }

    public abstract BaseNode getRootNode();

    public abstract Vector isForeignNode(Object parent);

    public final SynthType getTarget() {

        return target;
    }

    public abstract boolean open(Component parent, boolean commit)
        throws NodeException, IOException, InvalidMidiDataException;

    ///////////////////////////////
    // POLYMORPHIC CLASS METHOD  //
    ///////////////////////////////

    @Override
    public final boolean isRoot() {

        return true;
    }

    ///////////////
    // UTILITIES //
    ///////////////

    protected final void fireStateChanged() {

        // Each listener gets its own new ChangeEvent whose source is this root.
        for (ChangeListener l : (Vector<ChangeListener>) changeListeners) {

            l.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Reads the indexes of start and end at call time, so both must already sit at their final
     * positions.
     */
    private void fireRowsInserted(BaseNode start, BaseNode end) {

        for (ItemTableModel l : (Vector<ItemTableModel>) tableListeners) {

            int s = start.getIndex();
            int e = end.getIndex();

            l.fireTableRowsInserted(s, e);
        }
    }

    /**
     * Chooses the table update by node kind. A group refreshes, for each of its children, the
     * range from that child's first to last child. A leaf with children refreshes its own
     * children's range, and any other node updates its single row. Because isGroup is true for a
     * root, passing this root refreshes every grandchild range.
     */
    private void fireNodeChanged(BaseNode node) {
        for (ItemTableModel l : (Vector<ItemTableModel>) tableListeners) {

            if (node.isGroup()) {

                for (int i = 0; i < node.getChildCount(); ++i) {

                    BaseNode child = node.getChild(i);

                    l.updateRange(child.getFirstChild(),
                                  child.getLastChild());
                }
            }
            else if (node.isLeaf()) {

                if (node.getChildCount() != 0) {

                    l.updateRange(node.getFirstChild(), node.getLastChild());
                }
            }
            else {

                l.updateRow(node);
            }
        }
    }

    private void fireNodesUpdated(BaseNode[] nodes) {

        for (ItemTableModel l : (Vector<ItemTableModel>) tableListeners) {

            l.updateRows(nodes);
        }
    }

    public final void removeTableListener(ItemTableModel l) {

        tableListeners.remove(l);
    }

    public final void removeNodeListener(NodeTreeModel l) {

        nodeListeners.remove(l);
    }

    public abstract void save()
        throws IOException;

    public abstract RootNode duplicate(SynthType target);

    public final void setFile(File file) {

        this.file = file;
    }

    public final void setTarget(SynthType synth) {

        target = synth;
    }

    public abstract void initView(Component parent);

    /**
     * Makes a root take the group branch in fireNodeChanged.
     */
    @Override
    public final boolean isGroup() {

        return true;
    }

    public final boolean getEnabled() {

        return enabled;
    }

    public final void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }
}

// End of File
