package common.tree;

import java.util.Comparator;

/**
 * Comparator implementation to sort nodes by their version value
 */

public final class OrderComparator implements Comparator {
    /**
     * Test whether the given object is also an OrderComparator
     *
     * @param obj the object of comparison
     * @return true if the object is an OrderComparator
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof OrderComparator) {
            return true;
        }
        return false;
    }

    /**
     * Compare two nodes by their version value
     *
     * @param o1 the first node
     * @param o2 the second node
     * @return the difference between the version values of the nodes
     */
    @Override
    public final int compare(Object o1, Object o2) {
        BaseNode item1 = (BaseNode) o1;
        BaseNode item2 = (BaseNode) o2;
        return item1.getVersion() - item2.getVersion();
    }
}
