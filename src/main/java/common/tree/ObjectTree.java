/*
 * Provides an abstract Swing tree whose subclasses supply rendering, popup menus, key actions and
 * the rules for importing dropped or pasted data. The constructor connects the tree to its
 * TreeTransferHandler, registers the tree as drop-target and drag-source listener, and binds keys
 * to actions from the abstract factory methods. During a drag, dragEnter starts a repeating timer
 * that drives AutoExpandListener. treeWillExpand vetoes any expansion the timer has not granted
 * through allowExpand, and dragOver passes the pointer position to the transfer handler for the
 * later import. The wildcard and range searches share the searchFromStart flag so they resume
 * after the current selection and then wrap to the start.
 */
package common.tree;

import common.AppLog;
import common.AppOptions;
import common.BaseFrame;
import common.ChildWindow;
import common.Clipboard2;
import common.EditState;
import common.SearchManager;
import common.SearchTarget;
import common.midi.PortType;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

/**
 * Base JTree for browsing nodes, with drag and drop, clipboard actions, key
 * bindings, auto-scrolling, auto-expansion while dragging and search.
 */
public abstract class ObjectTree extends JTree implements SearchTarget,
		EditState, Autoscroll, DragSourceListener,
		DropTargetListener, MouseListener, TreeWillExpandListener {
	/**
	 * Set by TreeAction.actionPerformed to the event that last triggered a tree action.
	 */
	public ActionEvent lastActionEvent;
	/**
	 * Supplies the main window that TreeAction and TreeMoveTask use when they run edits and
	 * refresh the display.
	 */
	public ChildWindow context = null;

	/**
	 * Same object that is handed to JTree, kept here with its NodeTreeModel type.
	 */
	public NodeTreeModel model;
	/**
	 * Receives the compound edits that TreeMoveTask posts when they are significant.
	 */
	public UndoableEditSupport undoSupport;
	/**
	 * One-shot permission to expand during a drag: AutoExpandListener sets it and treeWillExpand
	 * consumes it.
	 */
	protected boolean allowExpand;
	/**
	 * Fires every 2000 ms while a drag is over the tree; dragEnter starts it and
	 * AutoExpandListener stops it once it sees dragEnded.
	 */
	protected Timer autoExpandTimer;
	/**
	 * False while a search is still looking for its start node; it turns true once that node is
	 * passed, and from then on the next match is returned.
	 */
	private boolean searchFromStart = false;
	/**
	 * Built by the subclass hook and installed as the tree's TransferHandler; the drag callbacks
	 * below push the current action and drop point into it.
	 */
	protected TreeTransferHandler transferHandler;

	protected FocusedActionDispatcher dragHandler;

	public ObjectTree(NodeTreeModel treeModel, UndoableEditSupport undoSupport,
			FocusListener parent, ChildWindow context) {
		super(treeModel);
		this.model = treeModel;
		addFocusListener(parent);
		addMouseListener(new TreePopupListener(this));
		this.context = context;
		this.undoSupport = undoSupport;
		// Subclass hooks such as createCellRenderer and the create*Action methods run here, before
		// the subclass's own field initialisers, so they must not depend on subclass fields.
		setCellRenderer(createCellRenderer());
		addTreeWillExpandListener(this);
		dragHandler = new FocusedActionDispatcher(this);

		// The handler is installed before getDropTarget is queried, because setTransferHandler
		// creates the Swing drop target when one is needed.
		transferHandler = createTransferHandler();
		setTransferHandler(transferHandler);
		setDragEnabled(true);
		try {
			// The tree listens both to its drop target and to the shared default DragSource, so
			// the drag-source callbacks also fire for drags started elsewhere through that source.
			if (getDropTarget() != null){
				getDropTarget().addDropTargetListener(this);
				DragSource.getDefaultDragSource()
					.addDragSourceListener(this);
			}
		} catch (TooManyListenersException e) {
			// A failed registration is only logged, and the tree stays usable without these
			// callbacks.
			AppLog.error("Application Error", e);
		}
		// Each repeating tick may grant one expansion of the node under the drag.
		autoExpandTimer = new Timer(2000, new AutoExpandListener(this));
		autoExpandTimer.setRepeats(true);

		InputMap imap = getInputMap();
		ActionMap amap;
		(amap = getActionMap()).put(
				TransferHandler.getCutAction().getValue(Action.NAME),
				TransferHandler.getCutAction());
		amap.put(
				TransferHandler.getCopyAction().getValue(Action.NAME),
				TransferHandler.getCopyAction());

		amap.put(
				TransferHandler.getPasteAction().getValue(Action.NAME),
				TransferHandler.getPasteAction());
		// Each key is mapped to a name in the input map, and that name is mapped to the action in
		// the action map.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "insert");
		amap.put("insert", createInsertAction());
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		amap.put("delete", createDeleteAction());

		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "rename");
		amap.put("rename", createRenameAction());

		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "initialise");
		amap.put("initialise", createInitialiseAction());
		// For the optional actions, a null from the factory leaves the key unbound.
		if (this.createReferencesAction() != null) {
			imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "references");
			amap.put("references", createReferencesAction());
		}
		// The export bindings are installed only when both Settings.midiEnabled and
		// AppOptions.isExportEnabled() hold.
		if(Settings.midiEnabled && AppOptions.isExportEnabled()){
			if ( this.createExportMemoryAction() != null){
				imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.SHIFT_DOWN_MASK), "exportToMidiMemory");
				amap.put("exportToMidiMemory", createExportMemoryAction());
			}
			this.createExportEditBufferAction();
			imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "exportToMidiEditBuffer");
			amap.put("exportToMidiEditBuffer", createExportEditBufferAction());
		}
		if((this.createImportMemoryAction() != null) && (this.createImportMemoryAction() != null)){
			imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_DOWN_MASK), "importFromMidiMemory");
			amap.put("importFromMidiMemory", createImportMemoryAction());
		}
		if(this.createImportEditBufferAction() != null){
			imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "importFromMidiEditBuffer");
			amap.put("importFromMidiEditBuffer", createImportEditBufferAction());
		}
		addMouseListener(this);
		this.setToggleClickCount(0); // suspend toggling of Nodes
	}

	@Override
	public void autoscroll(Point pt) {
		// Only a point over a row can trigger scrolling.
		int row = getRowForLocation(pt.x, pt.y);
		if (row < 0)
			return;
		Rectangle bounds = this.getBounds();
		Rectangle parentBounds = this.getParent().getBounds();

		// The top margin is 12 px. For example, bounds.y=-100, parentBounds.y=0 and pt.y=105 give
		// 5 <= 12, so the row above is scrolled into view; row 0 has no row above it.
		if ((bounds.y - parentBounds.y) + pt.y <= 12) {
			if (row > 0) {
				row--;
				scrollRowToVisible(row);
			}
		} else if (bounds.y + pt.y >= (parentBounds.height - 12)) {
			// Reached when the point is within 12 px of the parent's bottom; the last row has no
			// row below it to reveal.
			if (row < this.getRowCount() - 1) {
				row++;
				scrollRowToVisible(row);
			}
		}
	}

	@Override
	public boolean canCopy() {
		// A single selection can always be copied; a multiple selection only when
		// isSameTypeSelection accepts it.
		if (this.getSelectionCount() == 0) {
			return false;
		} else if (this.getSelectionCount() == 1) {
			return true;
		} else {
			return isSameTypeSelection();
		}
	}

	@Override
	public boolean canCut() {
		// Follows the same rule as canCopy.
		if (this.getSelectionCount() == 0) {
			return false;
		} else if (this.getSelectionCount() == 1) {
			return true;
		} else {
			return isSameTypeSelection();
		}
	}

	@Override
	final public boolean canPaste() {
		// The transfer handler's canImport decides, using the flavors now on the system clipboard;
		// a multiple selection must also pass isSameTypeSelection.
		if (this.getSelectionCount() == 0) {
			return false;
		} else if (this.getSelectionCount() == 1) {
			return getTransferHandler()
					.canImport(
							this,
							clipboardFlavors());
		} else {
			if (isSameTypeSelection()) {
				return getTransferHandler()
						.canImport(
								this,
								clipboardFlavors());
			} else {
				return false;
			}
		}
	}

	// flavors currently on the system clipboard, empty when it has no contents
	static DataFlavor[] clipboardFlavors() {
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(null);
		// The clipboard may have no contents; the empty array then makes canImport return false.
		return t == null ? new DataFlavor[0] : t.getTransferDataFlavors();
	}

	/**
	 * Whether the given transferable may be imported; decides auto-expansion
	 * while dragging.
	 */
	protected abstract boolean canImportTransferable(Transferable t);

	/**
	 * @return whether a selection of objects of different classes is allowed.
	 */
	protected abstract boolean allowMixedSelection();

	/**
	 * Whether data of the given flavors can be imported at "to". "to" can be
	 * null when the location is not over a node.
	 */
	protected abstract boolean canImportAt(BaseNode to, DataFlavor[] df,
			int action);

	/**
	 * @return false if nothing is selected, true if all the selected items are
	 * of the same class or mixed selection is allowed.
	 */
	protected final boolean isSameTypeSelection() {
		TreePath[] paths;
		// JTree returns null, not an empty array, when nothing is selected.
		if ((paths = getSelectionPaths()) == null)
			return false;
		// Exact runtime classes are compared with the first path's class, so a subclass counts as
		// a different type.
		var clazz = paths[0].getLastPathComponent().getClass();
		for (final var p : paths) {
			if (p == null)
				continue;
			final Object last = p.getLastPathComponent();
			if (clazz != last.getClass() && !allowMixedSelection())
				return false;
		}
		return true;
	}

	protected abstract JPopupMenu createPopupMenu();

	protected abstract TreeTransferHandler createTransferHandler();

	// compute the TreePath from the root down to the given node
	private static TreePath pathTo(BaseNode sel) {
		// Example: node C under B under root A collects [C, B, A]; the loop below reverses this
		// into [A, B, C], the root-first order TreePath expects.
		Vector<Object> v = new Vector<Object>();
		BaseNode p = sel;
		while (p != null) {
			v.add(p);
			p = p.getParent();
		}

		Object[] o = new Object[v.size()];
		for (int i = v.size() - 1, j = 0; i >= 0; i--, j++) {
			o[j] = v.get(i);
		}
		return new TreePath(o);
	}

	/*
	 * DnD functions
	 */
	boolean dragEnded; // tells the auto expand timer to stop

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// On its next tick AutoExpandListener reads this flag, clears it, deactivates Clipboard2
		// and stops the timer.
		dragEnded = true;
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Stores the drop action so that importData uses the action of this drag.
		transferHandler.setDragAction(dtde.getDropAction());
		// Gives Clipboard2 the pixel height of row 0 as the drag row height.
		Clipboard2.setDragRows(getPathBounds(getPathForRow(0)).height);
		// Cleared in case an earlier drag ended with no tick to consume the flag; otherwise the
		// timer just started would stop at once.
		dragEnded = false;
		autoExpandTimer.start();
	}

	@Override
	public void dragExit(DragSourceEvent dsde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		repaint();
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
		// The point is kept in the handler so importData can pass it to importTransferable.
		transferHandler.setDropLocation(p);
		BaseNode target = null;
		TreePath tp;
		// target stays null over empty space, so canImportAt must accept a null node.
		if ((tp = getPathForLocation(p.x, p.y)) != null)
			target = (BaseNode) tp
					.getLastPathComponent();
		boolean ok = canImportAt(target, dtde.getCurrentDataFlavors(),
			dtde.getDropAction());
		// Feedback is redrawn only when the pointer has moved away from the drag location that
		// Clipboard2 recorded.
		if (!dtde.getLocation().equals(Clipboard2.getDragLocation())) {
			updateDropFeedback(dtde, target, ok);
		}
		if (ok)
			dtde.acceptDrag(dtde.getDropAction());
		else
			dtde.rejectDrag();
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		// Keeps the stored action in step when the user changes the drop action during a drag.
		transferHandler.setDragAction(dtde.getDropAction());
	}

	@Override
	public final boolean onWildcardChanged() {
		// The search starts after the selected node, or after the root when nothing is selected.
		BaseNode sel;
		TreePath tp;
		if ((tp = getSelectionPath()) != null)
			sel = (BaseNode) tp.getLastPathComponent();
		else
			sel = model.getRootNode();
		// First pass: nothing matches until the start node has been passed, so the start node
		// itself is skipped.
		searchFromStart = false;
		BaseNode next = findNextByName(
			model.getRootNode(), sel);
		if (next != null) {
			tp = pathTo(next);
			this.setSelectionPath(tp);
			this.scrollPathToVisible(tp);
			return true;
		} else {
			// wrap around and search from the start
			searchFromStart = true;
			// Second pass: searchFromStart is already true, so the null from argument is ignored
			// and the first match from the root is taken, which may be the start node.
			if ((next = findNextByName(
					model.getRootNode(), next)) != null) {
				tp = pathTo(next);
				this.setSelectionPath(tp);
				this.scrollPathToVisible(tp);
				return true;
			} else {
				JOptionPane.showMessageDialog(this.getParent(),
						"The Search Item Was Not Found", BaseFrame.getAppTitle()
								+ " Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	@Override
	public final boolean onRangeChanged() {
		// Works like onWildcardChanged, but a node matches when SearchManager.isSelectedIndex
		// accepts its sort key.
		BaseNode sel;
		TreePath tp;
		if ((tp = getSelectionPath()) != null)
			sel = (BaseNode) tp.getLastPathComponent();
		else
			sel = model.getRootNode();
		searchFromStart = false;
		BaseNode next = findNextByType(
			model.getRootNode(), sel);
		if (next != null) {
			tp = pathTo(next);
			this.setSelectionPath(tp);
			this.scrollPathToVisible(tp);
			return true;
		} else {
			// wrap around and search from the start
			searchFromStart = true;
			if ((next = findNextByType(
					model.getRootNode(), next)) != null) {
				tp = pathTo(next);
				this.setSelectionPath(tp);
				this.scrollPathToVisible(tp);
				return true;
			} else {
				JOptionPane.showMessageDialog(this.getParent(),
						"The Search Item Was Not Found", BaseFrame.getAppTitle()
								+ " Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	@Override
	public Insets getAutoscrollInsets() {
		// Each inset lies 12 px inside the visible area in tree coordinates. Example: a tree at
		// y=-100 in a parent at y=0 gets a top inset of 0 - (-100) + 12 = 112.
		Rectangle outer = this.getBounds();
		Rectangle inner = this.getParent().getBounds();
		return new Insets(inner.y - outer.y + 12,
				inner.x - outer.x + 12,
				outer.height - inner.height + outer.y + 12,
				outer.width - inner.width - inner.x + outer.x + 12);
	}

	protected abstract Action createDeleteAction();

	public final boolean[] getExpandedState() {
		// Holds one flag per currently visible row, indexed by row number, for use by
		// restoreExpandedState.
		boolean[] a = new boolean[getRowCount()];
		for (int i = 0; i < a.length; i++) {
			a[i] = isExpanded(i);
		}
		return a;
	}

	protected abstract Action createExportEditBufferAction();
	protected abstract Action createExportMemoryAction();

	protected abstract Action createImportEditBufferAction();
	protected abstract Action createImportMemoryAction();

	protected abstract Action createInitialiseAction();

	protected abstract Action createInsertAction();

	protected abstract Action createReferencesAction();

	protected abstract Action createRenameAction();

	// called by the constructor
	protected abstract DefaultTreeCellRenderer createCellRenderer();

	public final NodeTreeModel getDataModel() {
		return model;
	}

	@Override
	final public boolean onSortChanged() {
		BaseNode sel;
		// Selects the node returned by the root node's getRootNode, if there is one, and reports
		// success even when there is none.
		if ((sel = model.getRootNode().getRootNode()) != null) {
			TreePath tp = pathTo(sel);
			this.setSelectionPath(tp);
			this.scrollPathToVisible(tp);
		}
		return true;
	}

	/**
	 * The import method called from TreeTransferHandler.
	 */
	protected abstract boolean importTransferable(Transferable t, int action,
			Point dropPoint);

	/**
	 * Updates the drop feedback while dragging over the tree.
	 */
	protected abstract void updateDropFeedback(DropTargetDragEvent dtde,
			Object of, boolean ok);

	// depth-first search for the next node after "from" whose sort key is
	// selected
	private BaseNode findNextByType(BaseNode parent, BaseNode from) {
		if (parent == null)
			return null;

		if (!parent.isRoot())
			return null;

		BaseNode next;
		// Visits each node in the sibling chain that starts at parent and recurses into its first
		// child before moving on, so a node's descendants are searched before its next sibling.
		for (BaseNode i = parent; i != null; i = i.getNextSibling()) {
			if (searchFromStart) {
				if (SearchManager.isSelectedIndex(i.getSortKey())) {
					return i;
				}
			} else {
				if (i == from) {
					// Passing the start node turns matching on for every node visited afterwards,
					// beginning with the start node's own children.
					searchFromStart = true;
				}
			}
			if ((next = findNextByType(i.getFirstChild(), from)) != null) {
				return next;
			}
		}
		return null;
	}

	// depth-first search for the next node after "from" whose text matches
	// the wildcard
	private BaseNode findNextByName(BaseNode parent, BaseNode from) {
		if (parent == null)
			return null;

		if (!parent.isRoot())
			return null;

		BaseNode next;
		for (BaseNode i = parent; i != null; i = i.getNextSibling()) {
			String s = null;
			// A node with null text never matches.
			if (searchFromStart) {
				if ((s = i.getText()) != null
						&& SearchManager.matchesWildcard(s)) {
					return i;
				}
			} else {
				if (i == from) {
					searchFromStart = true;
				}
			}

			if ((next = findNextByName(i.getFirstChild(), from)) != null) {
				return next;
			}
		}
		return null;
	}

	public final void restoreExpandedState(boolean[] e) {
		// Row 1 is collapsed first. The saved rows are then expanded in ascending order, so every
		// row above i has been restored by the time row i is reached.
		collapseRow(1);
		for (int i = 0; i < e.length; i++) {
			if (e[i])
				expandRow(i);
		}
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) {
		// Collapsing any node ends the Clipboard2 drag state.
		Clipboard2.deactivate();
	}

	// during a drag only expansions allowed by the auto expand timer pass
	@Override
	public void treeWillExpand(TreeExpansionEvent event)
			throws ExpandVetoException {
		// Outside an active Clipboard2 drag, no expansion is vetoed.
		if (Clipboard2.isActive()) {
			// Each grant from AutoExpandListener allows exactly one expansion; the flag is then
			// reset and further expansions are vetoed until the next tick.
			if (!allowExpand) {
				throw new ExpandVetoException(event);
			} else
				allowExpand = false;
		}
	}

	// selects the path unless its node is already selected
	final void addToSelection(TreePath path) {

		// Nodes are compared by identity on the last path component.
		Object tpc = path.getLastPathComponent();
		TreePath[] selTPs;
		if ((selTPs = this.getSelectionPaths()) == null) {
			// setSelectionPath replaces the whole selection. For example, right-clicking an
			// unselected node while three others are selected leaves only that node selected,
			// whereas right-clicking one of the three keeps all three.
			this.selectionModel.setSelectionPath(path);
			return;
		}
		boolean matched = false;
		for (TreePath tp : selTPs) {
			if (tp == null)
				continue;
			Object tpc1 = tp.getLastPathComponent();
			if (tpc == tpc1) {
				matched = true;
				break;
			}
		}

		if (!matched) {
			this.selectionModel.setSelectionPath(path);
		}
	}

	public final void applyChange(RootNode r) {
		this.model.setRoot(r);
	}

	/*
	 * Tree Mouse Handling
	 */

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click acts on the current selection path, not on the point that was clicked.
		if (e.getClickCount() == 2) {
			TreePath tp;
			if ((tp = this.getSelectionPath()) == null)
				return;
			Object o;
			if ((o = tp.getLastPathComponent()) != null
					&& canHandleClick(o, PortType.PRIMARY, false)) {
				handleClick((BaseNode) o, PortType.PRIMARY);
			}
		}
		// AWT delivers a triple click as successive events with counts 1, 2 and 3, so the
		// double-click handling has already run on the second click.
		if (e.getClickCount() == 3) {
			handleTripleClick(PortType.PRIMARY);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/*
	 * Whether a double click on the given object is handled.
	 */
	protected abstract boolean canHandleClick(Object o, PortType d,
			boolean propagate);

	/*
	 * Handles a double click on the given node.
	 */
	protected abstract void handleClick(BaseNode q, PortType d);

	public abstract void handleTripleClick(PortType portType);
}
