// Stand-in for the byteslooser TableFilter library: a filter editor offering a list of choices ("Show All" first).
package com.byteslooser.filters.gui.editors;

import com.byteslooser.filters.gui.ITableFilterEditor;

import java.awt.Component;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ChoiceFilterEditor implements ITableFilterEditor {
	public interface IChoice {
		boolean matches(Object value);
	}

	public interface IRenderer {
		Component getChoiceComponent(Object choice, boolean isSelected, boolean isFocused);
	}

	private static final Object ALL = "Show All";
	private final JComboBox<Object> combo = new JComboBox<Object>();
	private boolean quiet;

	public ChoiceFilterEditor(Runnable onChange) {
		combo.addActionListener(e -> {
			if (!quiet)
				onChange.run();
		});
		fill(new IChoice[0]);
	}

	public void setChoices(IChoice[] choices) {
		fill(choices);
	}

	final void fill(IChoice[] choices) {
		Object selected = combo.getSelectedItem();
		quiet = true;
		combo.removeAllItems();
		combo.addItem(ALL);
		for (IChoice choice : choices)
			combo.addItem(choice);
		combo.setSelectedItem(ALL);
		if (selected != null)
			combo.setSelectedItem(selected);
		quiet = false;
	}

	public void setChoiceRenderer(IRenderer renderer) {
		combo.setRenderer((list, value, index, isSelected, focused) -> renderer.getChoiceComponent(value, isSelected, focused));
	}

	public JComponent getComponent() {
		return combo;
	}

	public Predicate<Object> getFilter() {
		Object selected = combo.getSelectedItem();
		return (selected instanceof IChoice) ? ((IChoice)selected)::matches : null;
	}

	public void resetFilter() {
		combo.setSelectedItem(ALL);
	}
}
