// Stand-in for the NetBeans wizard library (org.netbeans.spi.wizard.DeferredWizardResult): a result computed off the event thread.
package org.netbeans.spi.wizard;

import java.util.Map;

public abstract class DeferredWizardResult
{
	private final boolean canAbort;

	protected DeferredWizardResult(boolean canAbort)
	{
		this.canAbort = canAbort;
	}

	/** Runs on a background thread; must end with progress.finished() or progress.failed() */
	public abstract void start(Map settings, ResultProgressHandle progress);

	public void abort()
	{
	}

	public final boolean canAbort()
	{
		return canAbort;
	}
}
