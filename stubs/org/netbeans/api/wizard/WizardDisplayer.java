// Stand-in for the NetBeans wizard library (org.netbeans.api.wizard.WizardDisplayer): shows a Wizard in a modal dialog with Back/Next/Finish/Cancel.
package org.netbeans.api.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.modules.wizard.MergeMap;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public final class WizardDisplayer
{
	private final Wizard wizard;
	private final JDialog dialog = new JDialog((java.awt.Frame) null, true);
	private final CardLayout cards = new CardLayout();
	private final JPanel center = new JPanel(cards);
	private final JLabel problem = new JLabel(" ");
	private final JList<String> steps;
	private final JButton back = new JButton("< Back");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");
	private final JButton cancel = new JButton("Cancel");
	private final MergeMap settings = new MergeMap();
	private final int count;
	private int page = 0;
	private boolean done = false;
	private DeferredWizardResult running = null;
	private Object result = null;

	private WizardDisplayer(Wizard w, Rectangle bounds)
	{
		wizard = w;
		WizardPage[] pages = w.getPages();
		count = pages.length;
		String[] names = new String[count];
		for (int i=0; i<count; i++)
		{
			names[i] = (i + 1) + ". " + w.getStepName(i);
			pages[i].setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			center.add(pages[i], Integer.toString(i));
		}
		steps = new JList<String>(names);
		steps.setEnabled(false);
		steps.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		problem.setForeground(Color.RED);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(problem, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);

		dialog.setTitle(w.getTitle());
		dialog.getContentPane().add(steps, BorderLayout.WEST);
		dialog.getContentPane().add(center, BorderLayout.CENTER);
		dialog.getContentPane().add(south, BorderLayout.SOUTH);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) { onCancel(); }
		});
		back.addActionListener(e -> showPage(page - 1));
		// Next checks the page only when clicked and stays enabled in this stub, unlike the
		// NetBeans library, which re-validates as named components change and disables Next and
		// Finish while validateContents reports a problem.
		next.addActionListener(e -> { if (check()) showPage(page + 1); });
		finish.addActionListener(e -> onFinish());
		cancel.addActionListener(e -> onCancel());
		if (bounds != null)
			dialog.setBounds(bounds);
		else
			dialog.pack();
		showPage(0);
	}

	/**
	 * Show the wizard in a modal dialog
	 * @return the wizard's result (a Summary's result), or <code>null</code> if cancelled
	 */
	public static Object showWizard(Wizard wizard, Rectangle bounds)
	{
		WizardDisplayer d = new WizardDisplayer(wizard, bounds);
		d.dialog.setVisible(true);
		return d.result;
	}

	private void showPage(int i)
	{
		page = i;
		cards.show(center, Integer.toString(i));
		steps.setSelectedIndex(i);
		problem.setText(" ");
		back.setEnabled(i > 0);
		next.setEnabled(i < count - 1);
		finish.setEnabled(i == count - 1);
	}

	private boolean check()
	{
		String p = wizard.validate(page);
		problem.setText(p == null ? " " : p);
		return p == null;
	}

	private void onFinish()
	{
		for (int i=0; i<count; i++)
			if (wizard.validate(i) != null)
			{
				showPage(i);
				check();
				return;
			}
		wizard.collectSettings(settings);
		Object r = wizard.finish(settings);
		back.setEnabled(false);
		next.setEnabled(false);
		finish.setEnabled(false);
		if (r instanceof DeferredWizardResult)
		{
			running = (DeferredWizardResult) r;
			NavProgress progress = new NavProgress(this::onResult, this::onFailed);
			showCard(progress.getComponent());
			cancel.setEnabled(running.canAbort());
			final DeferredWizardResult task = running;
			new Thread(() -> task.start(settings, progress), "Wizard").start();
		}
		else
			onResult(r);
	}

	private void onResult(Object r)
	{
		running = null;
		done = true;
		if (r instanceof Summary)
		{
			result = ((Summary) r).getResult();
			showCard(((Summary) r).getSummaryComponent());
			cancel.setText("Close");
			cancel.setEnabled(true);
		}
		else
		{
			result = r;
			dialog.dispose();
		}
	}

	private void onFailed(String message)
	{
		running = null;
		done = true;
		problem.setText(message == null ? "Failed" : message);
		cancel.setText("Close");
		cancel.setEnabled(true);
	}

	private void onCancel()
	{
		if (done)
			dialog.dispose();
		else if (running != null)
		{
			if (running.canAbort())
			{
				running.abort();
				dialog.dispose();
			}
		}
		else
		{
			wizard.collectSettings(settings);
			if (wizard.cancel(settings))
				dialog.dispose();
		}
	}

	private void showCard(JComponent c)
	{
		center.add(c, "result");
		cards.show(center, "result");
		center.revalidate();
	}
}
