// Stand-in for the NetBeans wizard library (org.netbeans.spi.wizard.Wizard): the pages, their settings and the result producer.
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

public final class Wizard
{
	private final String title;
	private final Class[] classes;
	private final WizardPage.WizardResultProducer producer;
	private WizardPage[] pages;

	Wizard(String title, Class[] classes, WizardPage.WizardResultProducer producer)
	{
		this.title = title;
		this.classes = classes;
		this.producer = producer;
	}

	public String getTitle()
	{
		return title;
	}

	public WizardPage[] getPages()
	{
		if (pages == null)
		{
			pages = new WizardPage[classes.length];
			for (int i=0; i<classes.length; i++)
				try
				{
					pages[i] = (WizardPage) classes[i].getDeclaredConstructor().newInstance();
				}
				catch (Exception e)
				{
					throw new IllegalStateException("Cannot create wizard page " + classes[i].getName(), e);
				}
		}
		return pages;
	}

	/** @return the step name: the page class's static getDescription(), else its name */
	public String getStepName(int i)
	{
		try
		{
			return (String) classes[i].getMethod("getDescription").invoke(null);
		}
		catch (Exception e)
		{
			return classes[i].getSimpleName();
		}
	}

	public String validate(int i)
	{
		return getPages()[i].validateContents(getPages()[i], null);
	}

	/** Put the value of every named component of every page into the settings map */
	public void collectSettings(Map settings)
	{
		// Settings are read here only on demand (Finish and Cancel), whereas the NetBeans library
		// keeps the map current by listening to each page's named components.
		for (WizardPage page : getPages())
			collect(page, settings);
	}

	private static void collect(Container c, Map settings)
	{
		for (Component k : c.getComponents())
		{
			String name = k.getName();
			if (name != null)
			{
				if (k instanceof AbstractButton && !(k instanceof JButton))
					settings.put(name, Boolean.valueOf(((AbstractButton) k).isSelected()));
				else if (k instanceof JTextComponent)
					settings.put(name, ((JTextComponent) k).getText());
				else if (k instanceof JComboBox)
					settings.put(name, ((JComboBox) k).getSelectedItem());
				else if (k instanceof JList)
					settings.put(name, ((JList) k).getSelectedValue());
			}
			if (k instanceof Container && !(k instanceof JComboBox))
				collect((Container) k, settings);
		}
	}

	public Object finish(Map settings)
	{
		return producer.finish(settings);
	}

	public boolean cancel(Map settings)
	{
		return producer.cancel(settings);
	}
}
