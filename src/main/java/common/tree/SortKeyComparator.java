/*
 * Orders BaseNodes by sortKey, ascending, so the default key of -1 sorts before any non-negative
 * key.
 */
package common.tree;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {

    @Override
    public final boolean equals(Object object) {

        return (object instanceof SortKeyComparator);
    }

    @Override
    public final int compare(Object node, Object finish) {

        final BaseNode first = (BaseNode) node;
        final BaseNode last = (BaseNode) finish;

        return first.getSortKey() - last.getSortKey();
    }
}
