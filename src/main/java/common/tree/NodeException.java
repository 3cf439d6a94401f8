/*
 * Checked exception declared by RootNode.open, with an optional message.
 */
package common.tree;

public class NodeException
    extends Exception {

    // no-argument constructor
    public NodeException() {
        super();
    }

    // argument constructor
    public NodeException(String s) {
        super(s);
    }
}
