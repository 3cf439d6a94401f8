// Stand-in for the byteslooser TableFilter library: a parser taking the filter text as a regular expression.
package com.byteslooser.filters.parser.re;

import com.byteslooser.filters.parser.IFilterTextParser;

import java.util.function.Predicate;
import java.util.regex.Pattern;

public class REFilterTextParser implements IFilterTextParser {
	private boolean ignoreCase;

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public Predicate<Object> parseText(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		Pattern pattern = Pattern.compile(text.trim(), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return value -> value != null && pattern.matcher(value.toString()).find();
	}
}
