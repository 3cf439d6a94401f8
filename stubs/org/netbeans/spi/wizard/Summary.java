// Stand-in for the NetBeans wizard library (org.netbeans.spi.wizard.Summary): the closing page of a wizard and its result.
package org.netbeans.spi.wizard;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public final class Summary
{
	private final String[] items;
	private final Object result;

	private Summary(String[] items, Object result)
	{
		this.items = items;
		this.result = result;
	}

	public static Summary create(String[] items, Object result)
	{
		return new Summary(items, result);
	}

	public Object getResult()
	{
		return result;
	}

	public JComponent getSummaryComponent()
	{
		String[] lines = new String[items.length];
		for (int i=0; i<items.length; i++)
			lines[i] = items[i] == null ? " " : items[i];
		return new JScrollPane(new JList<String>(lines));
	}
}
