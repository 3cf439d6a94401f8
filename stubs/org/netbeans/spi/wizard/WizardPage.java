// Stand-in for the NetBeans wizard library (org.netbeans.spi.wizard.WizardPage): a wizard page, its named components feed the settings map.
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.util.Map;

import javax.swing.JPanel;

public class WizardPage extends JPanel
{
	/** Makes the wizard's result from the settings map, or agrees to cancel. */
	public interface WizardResultProducer
	{
		Object finish(Map wizardData);
		boolean cancel(Map settings);
	}

	public static Wizard createWizard(String title, Class[] pages, WizardResultProducer finisher)
	{
		return new Wizard(title, pages, finisher);
	}

	/** @return a problem text that keeps the user on this page, or <code>null</code> */
	protected String validateContents(Component component, Object event)
	{
		return null;
	}
}
