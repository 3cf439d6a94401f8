// Stand-in for the byteslooser TableFilter library: a choice filter editor whose choices are, unless set, the column's values.
package com.byteslooser.filters.gui.editors;

import java.util.Objects;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class TableChoiceFilterEditor extends ChoiceFilterEditor {
	private final TableModel model;
	private final int column;
	private boolean fixed;

	public TableChoiceFilterEditor(Runnable onChange, TableModel model, int column) {
		super(onChange);
		this.model = model;
		this.column = column;
		refreshChoices();
	}

	@Override
	public void setChoices(IChoice[] choices) {
		fixed = true;
		super.setChoices(choices);
	}

	/** Rebuilds the choices from the values now in the column (unless they were set). */
	public void refreshChoices() {
		if (fixed || column < 0 || column >= model.getColumnCount())
			return;
		TreeMap<String, IChoice> values = new TreeMap<String, IChoice>(String.CASE_INSENSITIVE_ORDER);
		for (int row = 0; row < model.getRowCount(); row++) {
			ValueChoice choice = new ValueChoice(model.getValueAt(row, column));
			values.putIfAbsent(choice.toString(), choice);
		}
		fill(values.values().toArray(new IChoice[0]));
	}

	private static final class ValueChoice implements IChoice {
		private final Object value;

		ValueChoice(Object value) {
			this.value = value;
		}

		public boolean matches(Object other) {
			return Objects.equals(value, other);
		}

		@Override
		public boolean equals(Object other) {
			return (other instanceof ValueChoice) && Objects.equals(value, ((ValueChoice)other).value);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(value);
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}
}
