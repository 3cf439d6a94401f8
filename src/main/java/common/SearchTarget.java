/*
 * Callbacks a component must implement so SearchManager's dialogs can edit it.
 */
package common;

import javax.swing.JComboBox;

public interface SearchTarget {
    boolean onWildcardChanged();

    boolean onRangeChanged();

    boolean onSortChanged();

    void populateCombo(JComboBox combo);
}
