package common.tree;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A generic tree model over the program's own node classes, so that a JTree can show them directly.  Events are built from the
 * nodes' parents and child indices.
 *
 * @see common.tree.BaseNode
 */
public abstract class NodeTreeModel implements TreeModel
{
	//
	// Public Constructor
	//

	public NodeTreeModel(RootNode root)
	{
		this.root = root;
		// The model registers with the root so that node changes reach it.
		root.addNodeListener(this);
	}

	//
	// Public Methods
	//

	@Override
	public void addTreeModelListener(TreeModelListener l)
	{
		listeners.addElement(l);
	}

	public final void fireNodeChanged(Object n, TreePath path)
	{
		// Listeners are called from the last added to the first.
		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeNodesChanged(new TreeModelEvent(n, path));
			}
		}
	}

	// Fires a change for a single node; its children are updated through fireNodesChanged
	public final void fireNodeChanged(BaseNode n)
	{
		BaseNode[] nodelist = new BaseNode[1];
		nodelist[0] = n;
		fireNodesChanged(nodelist);
	}

	public final void fireNodesChanged(BaseNode[] nodes)
	{
		// A null first node means there is nothing to report.
		if(nodes[0] == null)
			return;

		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeNodesChanged(new TreeModelEvent(root, pathOf(nodes), indicesOf(nodes), nodes));

				// Once the nodes have been changed, lets go to town and update their kids too
				for(int j = 0; j < nodes.length; j++)
				{
					// Each changed node's whole subtree is refreshed depth-first through
					// fireNodeChanged.
					for(int k = 0; k < nodes[j].getChildCount(); k++)
					{
						fireNodeChanged(nodes[j].getChild(k));
					}
				}
			}
		}
	}

	/*
		Fires a change for all siblings from start to end, both included.
	*/
	public final void fireRangeChanged(BaseNode start, BaseNode end)
	{
		BaseNode childnode = start;
		BaseNode parent = start.getParent();
		// Start and end are taken to share a parent, with end not before start. Start index 2 and
		// end index 5 give four nodes.
		BaseNode[] nodelist = new BaseNode[end.getIndex() - start.getIndex() + 1];

		for(int i = 0; i < nodelist.length; i++)
		{
			nodelist[i] = parent.getChild(childnode.getIndex() + i);
		}
		fireNodesChanged(nodelist);
	}

	public final void fireNodesRemoved(BaseNode[] nodes)
	{
		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeNodesRemoved(new TreeModelEvent(root, pathOf(nodes), indicesOf(nodes), nodes));
			}
		}
	}

	public final void fireNodeInserted(BaseNode node)
	{
		BaseNode[] nodes = new BaseNode[1];
		nodes[0] = node;

		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeNodesInserted(new TreeModelEvent(root, pathOf(nodes), indicesOf(nodes), nodes));
			}
		}
	}

	public final void fireNodesInserted(BaseNode[] nodes)
	{
		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeNodesInserted(new TreeModelEvent(root, pathOf(nodes), indicesOf(nodes), nodes));
			}
		}
	}

	public final void fireRootStructureChanged()
	{
		fireStructureChanged(root, new TreePath(root));
	}

	private void fireStructureChanged(Object source, TreePath path)
	{
		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeStructureChanged(new TreeModelEvent(source, path));
			}
		}
	}

	public final void fireNodesStructureChanged(BaseNode[] nodes)
	{
		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			if(listeners.get(i) instanceof TreeModelListener)
			{
				((TreeModelListener)listeners.get(i)).treeStructureChanged(new TreeModelEvent(root, pathOf(nodes), indicesOf(nodes), nodes));
			}
		}
	}

	public final RootNode getRootNode()
	{
		return root;
	}

	public final void setRoot(RootNode node)
	{
		// The model unhooks from the old root before switching, so the old root stops notifying
		// it. No structure event is fired here.
		root.removeNodeListener(this);
		root = node;
		root.addNodeListener(this);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l)
	{
		listeners.removeElement(l);
	}

	/*
		Returns an array, in the same order as the nodes in the array passed, of the child index of each node's parent.
	*/
	private int[] indicesOf(Object[] nodes)
	{
		// A null entry keeps index 0.
		int[] ret = new int[nodes.length];

		for(int i = 0; i < ret.length; i++)
		{
			if(nodes[i] != null)
				ret[i] = getIndexOfChild(((BaseNode)nodes[i]).getParent(), nodes[i]);
		}
		return ret;
	}

	/*
		Returns the path from the root to the parent of the first node in the array passed (or just the root, if that node is the root).
	*/
	private static Object[] pathOf(Object[] nodes)
	{
		// This builds the path root-first from the first node's ancestors only, so all nodes are
		// taken to share a parent. Node C under B under root R gives [R, B]. A root node gives
		// [R].
		BaseNode node;
		Vector nodesinpath = new Vector();

		if(!((node = (BaseNode)nodes[0]) instanceof RootNode))
		{
			do
			{
				if(node == null)
				{
					break;
				}
				node = node.getParent();
				nodesinpath.add(node);
			}
			while(!(node instanceof RootNode));
		}
		else
		{
			nodesinpath.add(node);
		}

		Object[] ret = new Object[nodesinpath.size()];

		for(int i = 0, j = nodesinpath.size() - 1; i < nodesinpath.size(); i++, j--)
		{
			ret[i] = nodesinpath.get(j);
		}
		return ret;
	}

	//
	// Fields
	//

	private Vector listeners = new Vector();
	private RootNode root;
}
