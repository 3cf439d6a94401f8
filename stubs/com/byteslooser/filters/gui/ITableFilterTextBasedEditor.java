// Stand-in for the byteslooser TableFilter library: a filter editor where the filter is typed as text.
package com.byteslooser.filters.gui;

import com.byteslooser.filters.parser.IFilterTextParser;

public interface ITableFilterTextBasedEditor extends ITableFilterEditor {
	void setTextParser(IFilterTextParser parser);
}
