/*
 * Applies one progress-bar update on the event thread for an ImportTask. A max of -1 makes the bar
 * indeterminate, and a value from 0 to max sets a determinate bar that shows its text.
 */
package welveRio.dataImport;

final class ProgressBarUpdater implements Runnable {
    private int value;
    private int max;
    private ImportTask task;
    
    ProgressBarUpdater( ImportTask parent, int maxStep, int currentStep ) {
    	this.task = parent;
        this.max = maxStep;
        this.value = currentStep;       
    }

    public final void run() {
		if (max == -1) {
			task.progressBar.setIndeterminate(true);
		} else if ((value <= max) && (value >= 0)) {
			task.progressBar.setIndeterminate(false);
			task.progressBar.setMaximum(max);
			task.progressBar.setValue(value);
			task.progressBar.setStringPainted(true);
		} else if (! (value == -1 && max == -1) ) {
			// Values outside 0 to max throw, for example 6 out of 5.
			throw new IllegalArgumentException("Bad step values: " + value + " out of " + max);
		}
    }
}
