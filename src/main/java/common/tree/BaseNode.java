/*
 * Defines the abstract node of a tree. Each node holds a text, a parent link, its index in the
 * parent's child vector and a vector of children, plus a sort key, mark, version, and dirty and
 * unsaved flags. addChild, insertChild, removeChild and sortChildren each end in relinkChildren,
 * which rewrites the parent and index of every node below, so after them each index matches the
 * node's position. Lookups scan the children linearly, by trimmed text or by a regex. A node also
 * serves as its own drag-and-drop Transferable for the single flavor held in flavors.
 */
package common.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseNode
    implements Transferable, Cloneable {

    ////////////
    // FIELDS //
    ////////////

    protected BaseNode parent;

    /**
     * Position within parent.children. relinkChildren keeps it in step, and getNextSibling,
     * getNumberLabel and IndexComparator read it instead of searching the parent.
     */
    protected int index;

    /**
     * sortKey, mark and version all start at -1. Together with the child structure they decide
     * equals, and SortKeyComparator orders nodes by sortKey.
     */
    protected int sortKey;
    protected int mark;
    protected int version;

    /**
     * Starts true for a new node; isDirty also folds the children's state into it.
     */
    protected boolean dirty;
    
    protected String text;
    protected int textLength;

    /**
     * Raw Vector of BaseNode that may hold null entries, since addChild and setChild accept null.
     * clearDirtyFlags, resetFlags, isDirty and relinkChildren skip those entries.
     */
    protected Vector children;

    private boolean unsaved;


    /**
     * The constructor leaves its only slot null. getTransferData and isDataFlavorSupported accept
     * only the flavor stored in that slot.
     */
    protected DataFlavor[] flavors;


    public BaseNode() {

        this(null, 0);
    }

    public BaseNode(BaseNode parent, int index) {

        this.parent = parent;
        this.index = index;
        this.sortKey = -1;
        this.mark = -1;
        this.version = -1;
        this.dirty = true;
        this.text = "";
        this.textLength = text.length();
        this.children = new Vector();
        this.flavors = new DataFlavor[1];
        this.unsaved = false;
    }

    /**
     * Inserting shifts later children right, and relinkChildren then gives every child, the new
     * one included, its new index. i may equal the child count to append; larger values throw from
     * Vector.add.
     */
    public final void insertChild(int i, BaseNode child) {

        children.add(i, child);
        child.dirty = true;
        child.parent = this;
        relinkChildren();
    }

    /*

      Appends the child to children vector, automatically
      marking the index of that child, the parent of that child,
      and the dirty flag.

    */

    public void addChild(BaseNode child) {

        children.add(child);

        // A null entry is stored but gets no links, and relinkChildren skips it.
        if (child != null) {

            child.index = children.size() - 1;
            child.parent = this;
            child.dirty = true;
        }

        // Also rewrites parent and index for every descendant of the new child, recursively.
        relinkChildren();
    }

    /**
     * Clears the flag on this node and on every non-null descendant, recursively. isDirty returns
     * false afterwards only if nothing has been marked again.
     */
    public void clearDirtyFlags() {

        dirty = false;

        for (BaseNode t : (Vector<BaseNode>) children) {

            if (t != null) {

                t.clearDirtyFlags();
            }
        }
    }

    @Override
    public Object clone() {

        return null;
    }

    /**
     * Copies the fields into object and rebuilds its children from each child's clone(),
     * reparented to object. The copy keeps the old parent only when this node has one, and it
     * starts dirty and not unsaved.
     */
    public void copyInto(BaseNode object) {

        object.textLength = textLength;

        if (parent != null) {

            object.parent = parent;
        }

        object.text = new String(text);

        object.index = index;

        object.sortKey = sortKey;
        object.mark = mark;
        object.version = version;
        object.dirty = true;
        object.unsaved = false;

        object.children = new Vector();

        for (BaseNode item : (Vector<BaseNode>) children) {

            BaseNode node = (BaseNode) item.clone();

            node.parent = object;
            object.children.add(node);
        }
    }
    /*

      Compares the text of the given node with the text of
      all children.

      @return true if at least one child has the same text

    */

    public final boolean hasChildNamed(BaseNode t) {

        // Comparison goes through getText, so trailing whitespace is ignored on both sides; a null
        // argument yields false.
        if (t != null) {

            for (BaseNode item : (Vector<BaseNode>) children) {

                if (t.getText().equals(item.getText())) {

                    return true;
                }
            }
        }

        return false;
    }

    /*

      Returns the first child with a matching name.

    */

    public BaseNode findChild(String text) {

        return findChildFrom(text, 0);
    }

    public final BaseNode findChildFrom(String text, int from) {

        return findChildMatching(text, from, false, false);
    }

    public final BaseNode findChildRegex(String pattern, int from, boolean ci) {

        return findChildMatching(pattern, from, true, false);
    }

    /**
     * Scans children upward from index from and returns the first hit, or null. The regex branch
     * uses find(), so a pattern matches anywhere in the text unless it is anchored with ^. The
     * literal branch needs an exact, case-sensitive match. An invalid pattern throws
     * PatternSyntaxException from Pattern.compile.
     */
    @SuppressWarnings("unchecked")
    private BaseNode findChildMatching(String text, int from, boolean regex,
                                       boolean ignoreCase) {

        BaseNode node = null;

        if (regex) {

            Pattern pattern = Pattern.compile(text);

            for (int i = from; i < children.size(); ++i) {

                node = (BaseNode) children.get(i);

                Matcher matcher = pattern.matcher(node.getText());

                if (matcher.find()) {

                    return node;
                }
            }
        }
        else {

            for (int i = from; i < children.size(); ++i) {

                node = (BaseNode) children.get(i);

                String name = node.getText();

                if (name.equals(text)) {

                    return node;
                }
            }
        }


        return null;
    }

    /**
     * Uses equals, so a match means the same class, sortKey, mark, version and equal children, not
     * equal text.
     */
    public BaseNode findEqualChild(BaseNode behaves) {

        for (int i = 0; i < this.children.size(); ++i) {

            BaseNode child = (BaseNode) this.children.get(i);

            if (child.equals(behaves)) {

                return child;
            }
        }

        return null;
    }

    //////////////////////
    // ACCESSOR METHODS //
    //////////////////////

    public final int getSortKey() {

        return sortKey;
    }

    /**
     * With assertions enabled, i >= size fails the assert. Otherwise -1 or an index past the end
     * yields null, while any other negative value throws from Vector.get.
     */
    public final BaseNode getChild(int i) {

        assert i < children.size();

        if ((i == -1) || (i >= children.size())) {

            return null;
        }

        return (BaseNode) children.get(i);
    }

    public final BaseNode[] getChildArray() {

        BaseNode[] nodes = new BaseNode[children.size()];

        children.toArray(nodes);

        return nodes;
    }

    @SuppressWarnings("unchecked")
    public final List getChildList() {

        // A subList view over the whole vector, so edits made through it change children directly,
        // without relinking.
        return (List) children.subList(0, children.size());
    }

    public final BaseNode getFirstChild() {

        return children.isEmpty() ? null : (BaseNode) children.get(0);
    }

    public final int getFirstChildIndex() {

        // Reads the cached index of the first child, which is 0 once relinkChildren has run.
        BaseNode first = this.getChild(0);

        return first.index;
    }

    public final BaseNode getLastChild() {

        return children.isEmpty() ? null :
            (BaseNode) children.get(children.size() - 1);
    }

    public final int getLastChildIndex() {

        BaseNode last = getChild(this.children.size() - 1);

        return last.index;
    }

    public final int getTextLength() {

        return textLength;
    }

    /**
     * Strips trailing whitespace on every read; for example, stored "Pad  " is returned as "Pad".
     */
    public String getText() {

        Pattern pattern = Pattern.compile("\\s+$");
        Matcher matcher = pattern.matcher(text);

        return matcher.replaceAll("");
    }

    /**
     * Relies on index being current. The last child, and any node without a parent, has no next
     * sibling.
     */
    public final BaseNode getNextSibling() {

        if (this.parent != null) {

            if (index < this.parent.children.size() - 1) {

                return this.parent.getChild(this.index + 1);
            }
        }
        return null;
    }

    public final int getIndex() {

        return index;
    }

    public final int getChildCount() {

        return children.size();
    }

    public String getNumberLabel() {

        // One-based label: index 0 gives "1".
        return Integer.toString(this.index + 1);
    }

    public final BaseNode getParent() {

        return parent;
    }

    public abstract String getLabel();
    
    /**
     * Climbs parent links to the topmost node and returns it only when it is a RootNode; otherwise
     * returns null.
     */
    public final RootNode getOwningRoot() {

        BaseNode owner = this;

        for (;; owner = owner.parent) {

            if (owner.parent == null) {

                if (owner instanceof RootNode) {

                    return (RootNode) owner;
                }

                return null;
            }
        }
    }

    public final int getMark() {

        return mark;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException {

        // The node itself is the transferred data, and only the flavor in flavors[0] is accepted.
        if (flavor.equals(flavors[0])) {

            return this;
        }

        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {

        return flavors;
    }

    public final int getVersion() {

        return version;
    }

    public final boolean hasChildren() {

        return (children.size() != 0);
    }

    public void resetFlags() {

        // Only recurses into non-null children; this level changes no field.
        for (BaseNode t : (Vector<BaseNode>) children) {

            if (t != null) {

                t.resetFlags();
            }
        }
    }

    /**
     * Linear scan for the first child whose text compares greater, case-sensitive, so equal texts
     * land after existing ones. Example: with children "a" and "c", inserting "b" stops at i=1 and
     * calls insertChild(1, node), while inserting "d" reaches the end and appends.
     */
    public final void insertSorted(BaseNode node) {

        int i = 0;

        while (i < this.children.size()) {

            BaseNode child = this.getChild(i);

            if (child.getText().compareTo(node.getText()) > 0) {

                break;
            }

            ++i;
        }

        if (i == this.children.size()) {

            this.addChild(node);
        }
        else {

            this.insertChild(i, node);
        }
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {

        return flavor.equals(flavors[0]);
    }

    public boolean isUnsaved () {

        return unsaved;
    }

    public final void setUnsaved(boolean tf) {

        unsaved = tf;
    }

    public boolean isGroup() {

        return false;
    }
    public boolean isLeaf() {

        return false;
    }

    /**
     * ORs each non-null child's result into this node's own flag, so a dirty descendant leaves
     * this node marked dirty until clearDirtyFlags runs.
     */
    public final boolean isDirty() {

        for (BaseNode node : (Vector<BaseNode>) children) {

            if (node != null) {

                dirty |= node.isDirty();
            }
        }

        return dirty;
    }

    public boolean isExpandable() {

        return false;
    }

    public boolean isRoot() {

        return false;
    }

    ////////////////////
    // MUTATOR METHODS//
    ////////////////////

    public final void relinkChildren() {

        // Recursively sets parent and index for the whole subtree, repairing the links after any
        // reordering.
        if (children != null) {

            for (int i = 0; i < children.size(); ++i) {

                BaseNode child = (BaseNode) children.get(i);

                if (child != null) {

                    child.parent = this;
                    child.index = i;
                    child.relinkChildren();
                }
            }
        }
    }

    public final void clearChildren() {

        // Only this node is marked dirty; the removed nodes are not touched.
        this.children.removeAllElements();
        this.dirty = true;
    }

    /*

      Removes the child at the given index and relinks the rest.

    */

    public final BaseNode removeChild(int i) {

        // Later children shift down one place, and relinking renumbers them. The returned node
        // keeps its old parent and index fields.
        BaseNode child = (BaseNode) this.children.remove(i);
        this.relinkChildren();

        return child;
    }

    public final void setSortKey(int k) {

        sortKey = k;
        dirty = true;
    }

    /**
     * Replaces in place without relinking the siblings; the new child takes index i and this node
     * as parent.
     */
    public void setChild(BaseNode t, int i) {

        children.set(i, t);

        if (t != null) {

            t.index = i;
            t.parent = this;
            t.dirty = true;
        }
    }

    public final void markDirty() {

        dirty = true;
    }

    /**
     * Stores the text without trailing whitespace, marks the node dirty and clears unsaved.
     */
    public final void setText(String text) {

        Pattern pattern = Pattern.compile("\\s+$");
        Matcher matcher = pattern.matcher(text);

        this.text = matcher.replaceAll("");
        this.dirty = true;
        this.unsaved = false;
    }

    public final void setIndex(int index) {

        this.index = index;
    }

    public final void setParent(BaseNode parent) {

        this.parent = parent;
    }

    /**
     * Sorts the half-open range [from, to) in place through a subList view, then relinks so the
     * indices match the new order. Example: with SortKeyComparator, keys 5, -1, 2 become -1, 2, 5
     * at indices 0, 1, 2.
     */
    @SuppressWarnings("unchecked")
    public final void sortChildren(int from, int to, Comparator comparator) {

        if (children != null) {

            List list = children.subList(from, to);
            Collections.sort(list, comparator);

            this.relinkChildren();
            this.dirty = true;
            this.unsaved = false;
        }
    }

    @Override
    public String toString() {

        return getText();
    }

    /**
     * Text, index and parent are not compared. Equality rests on the exact class, sortKey, mark,
     * version and recursively equal children in the same order.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {

            return true;
        }

        if (o == null) {

            return false;
        }

        if (getClass() != o.getClass()) {

            return false;
        }

        final BaseNode finish = (BaseNode) o;

        if (this.sortKey != finish.sortKey) {

            return false;
        }

        if (this.mark != finish.mark) {

            return false;
        }

        if (this.version != finish.version) {

            return false;
        }

        if (this.children.size() != finish.children.size()) {

            return false;
        }

        for (int i = 0; i < children.size(); ++i) {

            if (!getChild(i).equals(finish.getChild(i))) {

                return false;
            }
        }

        return true;
    }
}

// End of File
