/*
 * Applies one status-label update on the event thread, then moves the same task's progress bar to
 * the given step.
 */
package welveRio.dataImport;

final class ProgressTextUpdater implements Runnable {
    private String text;
    private int value;
    private int max;
    private ImportTask task;

    ProgressTextUpdater( ImportTask parent, String text, int currentStep, int maxSteps ) {
        this.task = parent;
        this.text = text;
        this.value = currentStep;
        this.max = maxSteps;
    }

    public final void run() {
        // Null text becomes a single space, so the label still holds text.
        task.statusLabel.setText(text != null ? text : " ");
        // This already runs on the event thread, so updateProgress applies the bar update inline.
        task.updateProgress(value, max);
    }
}
