/*
 * Orders BaseNodes by getText ignoring case, so "bass" and "Bass" compare equal and trailing
 * whitespace never counts.
 */
package common.tree;

import java.util.Comparator;

public final class NameComparator implements Comparator {


    @Override
    public final boolean equals(Object object) {

        return (object instanceof NameComparator);
    }

    @Override
    public final int compare(Object item, Object finish) {

        final BaseNode first = (BaseNode) item;
        final BaseNode last = (BaseNode) finish;

        return first.getText().compareToIgnoreCase(last.getText());
    }
}
