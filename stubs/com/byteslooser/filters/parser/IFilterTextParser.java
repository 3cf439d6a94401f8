// Stand-in for the byteslooser TableFilter library: turns the text typed in a filter editor into a row test.
package com.byteslooser.filters.parser;

import java.util.function.Predicate;

public interface IFilterTextParser {
	void setIgnoreCase(boolean ignoreCase);

	/** @return the test for a cell value, or null for an empty text; throws IllegalArgumentException on bad text. */
	Predicate<Object> parseText(String text);
}
