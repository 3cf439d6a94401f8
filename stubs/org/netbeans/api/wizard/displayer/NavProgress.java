// Stand-in for the NetBeans wizard library (org.netbeans.api.wizard.displayer.NavProgress): the progress panel of a running deferred result.
package org.netbeans.api.wizard.displayer;

import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.netbeans.spi.wizard.ResultProgressHandle;

public class NavProgress implements ResultProgressHandle
{
	private final JPanel panel = new JPanel();
	private final JLabel label = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar();
	private final Consumer<Object> onFinished;
	private final Consumer<String> onFailed;

	public NavProgress(Consumer<Object> onFinished, Consumer<String> onFailed)
	{
		this.onFinished = onFinished;
		this.onFailed = onFailed;
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		bar.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(label);
		panel.add(bar);
	}

	public JComponent getComponent()
	{
		return panel;
	}

	public void addComponent(final Component c)
	{
		SwingUtilities.invokeLater(() -> { panel.add(c); panel.revalidate(); panel.repaint(); });
	}

	public void setProgress(final String description, final int currentStep, final int totalSteps)
	{
		SwingUtilities.invokeLater(() -> {
			label.setText(description);
			bar.setMaximum(totalSteps);
			bar.setValue(currentStep);
		});
	}

	public void finished(final Object result)
	{
		SwingUtilities.invokeLater(() -> onFinished.accept(result));
	}

	public void failed(final String message, boolean canNavigateBack)
	{
		// canNavigateBack is ignored in this stub, so the dialog offers only Close; the NetBeans
		// library lets the user step back when it is true.
		SwingUtilities.invokeLater(() -> onFailed.accept(message));
	}
}
