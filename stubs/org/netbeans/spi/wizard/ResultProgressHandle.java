// Stand-in for the NetBeans wizard library (org.netbeans.spi.wizard.ResultProgressHandle): progress of a deferred result.
package org.netbeans.spi.wizard;

public interface ResultProgressHandle
{
	void setProgress(String description, int currentStep, int totalSteps);

	void finished(Object result);

	void failed(String message, boolean canNavigateBack);
}
