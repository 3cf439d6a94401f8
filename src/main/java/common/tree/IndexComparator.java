/*
 * Orders BaseNodes by cached index, ascending, and treats the pair as equal when either is null.
 * Example: indices 4 and 1 give 3.
 */
package common.tree;

import java.util.Comparator;

public final class IndexComparator implements Comparator {

    @Override
    public final boolean equals(Object object) {

        return (object instanceof IndexComparator);
    }

    @Override
    public final int compare(Object node, Object finish) {

        final BaseNode first = (BaseNode) node;
        final BaseNode last = (BaseNode) finish;

        if ((first == null) || (last == null)) {

            return 0;
        }

        return first.getIndex() - last.getIndex();
    }
}

// End of File
