// Stand-in for the byteslooser TableFilter library: a filter editor where the filter is typed in a text field.
package com.byteslooser.filters.gui.editors;

import com.byteslooser.filters.gui.ITableFilterTextBasedEditor;
import com.byteslooser.filters.parser.IFilterTextParser;
import com.byteslooser.filters.parser.re.REFilterTextParser;

import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextFilterEditor implements ITableFilterTextBasedEditor {
	private final JTextField field = new JTextField();
	private final Runnable onChange;
	private IFilterTextParser parser = new REFilterTextParser();

	public TextFilterEditor(Runnable onChange) {
		this.onChange = onChange;
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				onChange.run();
			}

			public void removeUpdate(DocumentEvent e) {
				onChange.run();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public void setTextParser(IFilterTextParser parser) {
		this.parser = parser;
		onChange.run();
	}

	public JComponent getComponent() {
		return field;
	}

	public Predicate<Object> getFilter() {
		return parser.parseText(field.getText());
	}

	public void resetFilter() {
		field.setText("");
	}
}
