// Stand-in for the byteslooser TableFilter library: the editor of one column's filter in the filter header.
package com.byteslooser.filters.gui;

import java.util.function.Predicate;

import javax.swing.JComponent;

public interface ITableFilterEditor {
	JComponent getComponent();

	/** @return the test a cell value of the column must pass, or null when the column is not filtered. */
	Predicate<Object> getFilter();

	void resetFilter();
}
